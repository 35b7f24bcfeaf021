/*
 * One page from the coupon service: list holds records of type T, and page.total counts all
 * records. With 45 in total and 20 per page, for example, three pages exist.
 */
package com.jalrodex.TQR.couponlib.model.bo;

import java.util.List;

/**
 * 应答数据：一页记录、分页信息与状态。
 */
public class DataBean<T> {
    private List<T> list;
    private Page page;
    private String status;

    public List<T> getList() {
        return list;
    }

    public Page getPage() {
        return page;
    }

    public String getStatus() {
        return status;
    }

    /**
     * 分页：记录总数
     */
    public static class Page {
        private int total;

        public int getTotal() {
            return total;
        }
    }
}
