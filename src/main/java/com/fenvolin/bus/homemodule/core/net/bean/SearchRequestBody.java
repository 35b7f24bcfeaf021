package com.fenvolin.bus.homemodule.core.net.bean;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

/**
 * 搜索请求: the keyword of a line or stop name.
 */
public class SearchRequestBody extends CommonRequestBody {

    /**
     * Serialised by field name, so renaming it changes the JSON key sent.
     */
    private String key;

    public SearchRequestBody(String key) {
        this.key = key;
    }
}
