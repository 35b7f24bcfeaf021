/*
 * Category with PurchaseRecordBody items, where row 0 is the date title string.
 */
package com.zt.paymodule.model;

import com.jalrodex.TQR.couponlib.model.vo.PurchaseRecordBody;

/**
 * 购买记录按日分组。
 */
public class PurchaseRecordCategory extends Category<PurchaseRecordBody> {

    public PurchaseRecordCategory(String mCategoryName) {
        super(mCategoryName);
    }
}
