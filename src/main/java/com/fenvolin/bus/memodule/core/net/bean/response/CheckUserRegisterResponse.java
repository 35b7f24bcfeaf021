/*
 * Serializable response holding one int status and a helper that tests it against 0. A status that
 * is never set is also 0, so the helper returns true for it.
 */
package com.fenvolin.bus.memodule.core.net.bean.response;

import java.io.Serializable;

public class CheckUserRegisterResponse implements Serializable {

    private int status;

    public int getStatus() {
        return status;
    }

    // 0-用户未注册
    public boolean hasNotRegister() {
        return status == 0;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
