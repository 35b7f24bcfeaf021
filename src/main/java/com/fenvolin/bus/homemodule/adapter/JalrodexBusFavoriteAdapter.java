/*
 * Binds rows of saved bus lines, each showing a line name, a direction, a boarding stop, a live
 * status derived from a stop-count code, and a reminder icon. The adapter holds three listeners
 * given at construction: clock taps go to ClockClickListener with the row's item and icon, while
 * row taps and long presses report the position stored in each row's tag during binding.
 */
package com.fenvolin.bus.homemodule.adapter;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.bus.homemodule.R;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewAdapter;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewHolder;

@Deprecated
public class JalrodexBusFavoriteAdapter extends BaseRecycleViewAdapter<BusLineCollected>

        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Receives the row's item and its clock icon so the caller can switch the reminder and update
     * the icon.
     */
    private JalrodexBusFavoriteAdapter.ClockClickListener clockClickListener;

    private BaseRecycleViewAdapter.RecyclerViewOnItemClickListener itemClickListener;

    private BaseRecycleViewAdapter.RecyclerViewOnItemLongClickListener itemLongClickListener;

    public JalrodexBusFavoriteAdapter(JalrodexBusFavoriteAdapter.ClockClickListener clockClickListener,
                             BaseRecycleViewAdapter.RecyclerViewOnItemClickListener itemClickListener,

                             BaseRecycleViewAdapter.RecyclerViewOnItemLongClickListener itemLongClickListener) {
        this.clockClickListener = clockClickListener;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;

    }

    public interface ClockClickListener {
        public void onClockClick(BusLineCollected info, ImageView view);
    }

    public void bindFavoriteView(BaseRecycleViewHolder holder, final BusLineCollected busLineCollected, int position) {
        TextView mLineName = (TextView) holder.getView(R.id.collect_line_name);
        TextView mEndStopName = (TextView) holder.getView(R.id.collect_end_stop_name);
        TextView mOnStopName = (TextView) holder.getView(R.id.collect_stop_name);
        final ImageView mClock = (ImageView) holder.getView(R.id.collect_clock_image);
        TextView mLiveStatus = (TextView) holder.getView(R.id.collect_stop_counts);
        AppCompatImageView secondSinal = (AppCompatImageView) holder.getView(R.id.secondSignal);
        // The secondSignal image must hold an AnimationDrawable, and it is started on every bind.
        AnimationDrawable drawable = (AnimationDrawable) secondSinal.getDrawable();
        drawable.start();
        // A new listener is set on each bind so that it refers to this row's item rather than to
        // one from a recycled row.
        mClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clockClickListener != null)
                    clockClickListener.onClockClick(busLineCollected, mClock);
            }
        });
        // The line name text is filled from the phone field; when empty, it is cleared.
        if (!TextUtils.isEmpty(busLineCollected.getPhone())) {

            mLineName.setText(busLineCollected.getPhone());

        } else {
            mLineName.setText("");
        }

        // The direction text is only set when a current stop name exists, although what it shows
        // is the end stop name.
        if (!TextUtils.isEmpty(busLineCollected.getCurrentStopName()))
            mEndStopName.setText("往" + busLineCollected.getEndStopName() + "方向");

        mOnStopName.setText(busLineCollected.getCurrentStopName());

        // stopNum is a text code: "-2" shows "not departed" in dark grey, "-3" shows "no data" in
        // light grey, "-4" leaves the status text untouched, and all other values go to the HTML
        // branch below.
        if (busLineCollected.getStopNum().equals("-2")) {
            mLiveStatus.setText("未发车");
            mLiveStatus.setTextColor(Color.parseColor("#333333"));
        } else if (busLineCollected.getStopNum().equals("-4")) {


        } else if (busLineCollected.getStopNum().equals("-3")) {
            mLiveStatus.setText("无数据");
            mLiveStatus.setTextColor(Color.parseColor("#999999"));

        } else {

            // "-1" shows "arriving" and "0" shows "arrived" in orange; any other value is shown as
            // a stop count, e.g. "3" becomes " 3站".
            mLiveStatus.setText(Html.fromHtml(busLineCollected.getStopNum().equals("-1") ? "<font color=#FF871D>将至</font>":busLineCollected.getStopNum().equals("0")?"<font color=#FF871D>已到</font>":

                    "<font color=#333333> " +
                            busLineCollected.getStopNum() +

                            "站</font>"));


        }

        // The reminder icon follows isOpenService on every bind.
        mClock.setImageResource(busLineCollected.isOpenService() ? R.drawable.remind_on : R.drawable.remind_off);


        // onClick and onLongClick read this tag back as the item position.
        holder.convertView.setTag(position);
    }

    @Override
    public void convert(BaseRecycleViewHolder holder, final BusLineCollected data, int position) {
        bindFavoriteView(holder, data, position);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_bus_favorite;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClickListener(v, (Integer) (v.getTag()));
        }
    }

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecycleViewHolder baseRecycleViewHolder = super.onCreateViewHolder(parent, viewType);
        baseRecycleViewHolder.convertView.setOnClickListener(this);
        baseRecycleViewHolder.convertView.setOnLongClickListener(this);
        return baseRecycleViewHolder;
    }

    @Override
    public boolean onLongClick(View v) {
        // Stays false when no long-click listener is set, so the press is not consumed.
        boolean result = false;
        if (itemLongClickListener != null) {
            result = itemLongClickListener.onItemLongClickListener(v, (Integer) (v.getTag()));
        }
        return result;
    }

}
