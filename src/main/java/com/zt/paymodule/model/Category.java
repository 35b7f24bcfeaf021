/*
 * Groups items under one title for a sectioned list. Position 0 is the title, and positions 1 to n
 * are the items. For example, three records give a count of 4, and getItem(2) returns the second
 * record.
 */
package com.zt.paymodule.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录按日分组（账单、乘车记录、购买记录）：一个日期标题加其下的记录；第 0 项为标题，之后依次为记录。
 */
public class Category<T> {
    private String mCategoryName;
    private List<T> mCategoryItem = new ArrayList<>();

    public Category(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public String getmCategoryName() {
        return mCategoryName;
    }

    public void addItem(T item) {
        mCategoryItem.add(item);
    }

    /**
     * 记录数加上标题行
     */
    public int getItemCount() {
        return mCategoryItem.size() + 1;
    }

    /**
     * Returns Object because row 0 is a String and the other rows are T, so callers must tell them
     * apart by position. A position past the end throws from List.get.
     */
    public Object getItem(int position) {
        if (position == 0) {
            return mCategoryName;
        }
        return mCategoryItem.get(position - 1);
    }
}
