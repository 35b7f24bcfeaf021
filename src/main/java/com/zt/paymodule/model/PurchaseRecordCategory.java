package com.zt.paymodule.model;

import com.jalrodex.TQR.couponlib.model.vo.PurchaseRecordBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买记录按日分组：一个日期标题加其下的记录；第 0 项为标题，之后依次为记录。
 */
public class PurchaseRecordCategory {
    private String mCategoryName;
    private List<PurchaseRecordBody> mCategoryItem = new ArrayList<>();

    public PurchaseRecordCategory(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public String getmCategoryName() {
        return mCategoryName;
    }

    public void addItem(PurchaseRecordBody item) {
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
