/*
 * Request body adding a page number and a program type id to the inherited common fields. page is
 * a primitive int, so it holds 0 until setPage is called.
 */
package com.fenvolin.bus.memodule.core.net.bean.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

public class GetMessageListRequestBody extends CommonRequestBody {

    private int page;
    private String programTypeId;

    public int getPage() {
        return page;
    }

    public String getProgramTypeId() {
        return programTypeId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setProgramTypeId(String programTypeId) {
        this.programTypeId = programTypeId;
    }

}
