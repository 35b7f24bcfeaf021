package com.zt.publicmodule.core.ui.common;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类: holds the rows in a list that loaders fill in place (getItems), and maps list
 * positions to rows, with or without the XListView header row. onReset lets a subclass update its
 * own state after the rows changed.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /** XListView 的下拉头占第 0 行 */
    private static final int HEADER_COUNT = 1;

    protected Context context;
    private final List<T> items = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public List<T> getItems() {
        return items;
    }

    public T getItemAt(int position) {
        // Positions outside the rows give null instead of throwing; this includes -1, the header
        // row after the shift.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Takes a position of the list view that shows the adapter under a header row.
     */
    public T getItemSkipHeader(int position) {
        // Row 0 of the list view is the header, so list position 3 maps to row 2.
        return getItemAt(position - HEADER_COUNT);
    }

    public void onReset() {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when rows are inserted above it.
        return position;
    }
}
