/*
 * Keeps only the data part of the response; msg has no field here, so it is dropped when parsed.
 */
package com.jalrodex.TQR.couponlib.model.bo;

/**
 * 券服务应答 {"msg":{"code":"00000","message":…},"data":{"list":[…],"page":{"total":n},"status":…}} 中的 data。
 */
public class ResultData<T> {
    private DataBean<T> data;

    public DataBean<T> getData() {
        return data;
    }
}
