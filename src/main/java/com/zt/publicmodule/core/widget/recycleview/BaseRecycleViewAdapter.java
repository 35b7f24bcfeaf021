package com.zt.publicmodule.core.widget.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用 RecyclerView 适配器: one row per item of mData, inflated from getItemLayoutId() and bound by
 * convert. onReset is the hook subclasses use to refresh their own state after the data changed.
 */
public abstract class BaseRecycleViewAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewHolder> {

    protected List<T> mData = new ArrayList<>();

    public interface RecyclerViewOnItemClickListener {
        void onItemClickListener(View view, int position);
    }

    public interface RecyclerViewOnItemLongClickListener {
        boolean onItemLongClickListener(View view, int position);
    }

    public abstract void convert(BaseRecycleViewHolder holder, T data, int position);

    protected abstract int getItemLayoutId();

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecycleViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getItemLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecycleViewHolder holder, int position) {
        // position must be below mData.size(), which holds as long as the view was notified after
        // the last setmData.
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<T> getmData() {
        // Returns a copy, so callers that change the list never change the rows; changes go
        // through setmData.
        return new ArrayList<>(mData);
    }

    /**
     * Replaces the rows; the caller notifies the view, as with BaseRecycleViewWithFooterAdapter.
     */
    public void setmData(List<T> data) {
        // The adapter keeps its own list: the passed list's elements are copied in, so later
        // changes to that list do not reach the rows. A null list leaves no rows.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    public void onReset() {
    }
}
