/*
 * Request body that adds a page number and a query month to CommonRequestBody; pageNum is a boxed
 * Integer, so it can stay null where an int would default to zero.
 */
package com.zt.paymodule.net.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

public class GetCardOrdersRequestBody extends CommonRequestBody {
    private Integer pageNum;
    private String queryMonth;

    public Integer getPageNum() {
        return pageNum;
    }

    public String getQueryMonth() {
        return queryMonth;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public void setQueryMonth(String queryMonth) {
        this.queryMonth = queryMonth;
    }
}
