package com.zt.paymodule.model;

import com.belrifen.lib.model.info.PaymentOrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单按日分组：一个日期标题加其下的记录；第 0 项为标题，之后依次为记录。
 */
public class Category {
    private String mCategoryName;
    private List<PaymentOrderInfo> mCategoryItem = new ArrayList<>();

    public Category(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public String getmCategoryName() {
        return mCategoryName;
    }

    public void addItem(PaymentOrderInfo item) {
        mCategoryItem.add(item);
    }

    /**
     * 记录数加上标题行
     */
    public int getItemCount() {
        return mCategoryItem.size() + 1;
    }

    public Object getItem(int position) {
        if (position == 0) {
            return mCategoryName;
        }
        return mCategoryItem.get(position - 1);
    }
}
