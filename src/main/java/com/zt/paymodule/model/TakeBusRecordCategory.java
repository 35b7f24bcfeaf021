/*
 * Category of TakeBusRecord items, titled by the date name.
 */
package com.zt.paymodule.model;

/**
 * 乘车记录按日分组。
 */
public class TakeBusRecordCategory extends Category<TakeBusRecord> {

    public TakeBusRecordCategory(String mCategoryName) {
        super(mCategoryName);
    }
}
