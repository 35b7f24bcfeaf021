/*
 * Shows the user's collected bus lines in a list, one row per entry of collectedLines, which
 * callers fill through the same list object that getCollectedLines returns. getView reuses rows
 * through a ViewHolder kept in the view tag, starts the row's signal animation, fills in the line
 * and stop text, and turns the stop-number string code into a status label. Taps on a row's clock
 * icon go to the OnCollectClickListener with that row's entry and icon. The constructor casts its
 * Context to Activity, so it must be given an Activity.
 */
package com.fenvolin.bus.homemodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.bus.homemodule.R;
import com.zt.publicmodule.core.model.BusLineCollected;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FavoriteLineAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private OnCollectClickListener listener;
    /**
     * Backing data for every row; getCollectedLines returns this same object, so callers change
     * rows by editing it and then calling notifyDataSetChanged.
     */
    private List<BusLineCollected> collectedLines = new ArrayList<>();

    public List<BusLineCollected> getCollectedLines() {
        return collectedLines;
    }

    public FavoriteLineAdapter(Context context, OnCollectClickListener listener) {
        this.context = context;
        this.listener = listener;
        // The cast needs an Activity; any other Context throws ClassCastException here.
        inflater = ((Activity) this.context).getLayoutInflater();
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows, so getView is not called.
        return collectedLines.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The position indexes straight into collectedLines, so the list must not shrink between
        // getCount and getView.
        final BusLineCollected collected = collectedLines.get(i);
        ViewHolder holder;
        // A null view means a new row. Inflating it and caching the lookups in the tag lets
        // recycled rows skip findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_bus_favorite, null);
            holder = new ViewHolder();
            holder.lineNameView = (TextView) view.findViewById(R.id.collect_line_name);
            holder.endStopView = (TextView) view.findViewById(R.id.collect_end_stop_name);
            holder.stopNameView = (TextView) view.findViewById(R.id.collect_stop_name);
            holder.clockImageView = (ImageView) view.findViewById(R.id.collect_clock_image);
            holder.stopCountView = (TextView) view.findViewById(R.id.collect_stop_counts);
            holder.signalView = (AppCompatImageView) view.findViewById(R.id.secondSignal);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The layout's signal image must hold an AnimationDrawable, or this cast throws; it is
        // restarted on every bind.
        AnimationDrawable animationDrawable = (AnimationDrawable) holder.signalView.getDrawable();
        animationDrawable.start();
        // The click listener is set again on each bind, so a recycled row reports its current
        // entry and not the one it showed before.
        holder.bind(collected);
        // The line-name text is cleared when phone is empty. The direction text is replaced only
        // when the current stop name is not empty, though it shows the end stop name.
        if (!TextUtils.isEmpty(collected.getPhone())) {
            holder.lineNameView.setText(collected.getPhone());
        } else {
            holder.lineNameView.setText("");
        }
        if (!TextUtils.isEmpty(collected.getCurrentStopName())) {
            holder.endStopView.setText("往" + collected.getEndStopName() + "方向");
        }
        holder.stopNameView.setText(collected.getCurrentStopName());
        // stopNum is a string code and must not be null. "-2" means not departed, "-4" loading and
        // "-3" no data, which is drawn in lighter grey. "-1" means arriving and "0" arrived, both
        // in orange. Any other value is shown as a count, so "5" becomes " 5站".
        if (collected.getStopNum().equals("-2")) {
            holder.stopCountView.setText("未发车");
            holder.stopCountView.setTextColor(Color.parseColor("#333333"));
        } else if (collected.getStopNum().equals("-4")) {
            holder.stopCountView.setText("加载中");
            holder.stopCountView.setTextColor(Color.parseColor("#333333"));
        } else if (collected.getStopNum().equals("-3")) {
            holder.stopCountView.setText("无数据");
            holder.stopCountView.setTextColor(Color.parseColor("#999999"));
        } else {
            if (collected.getStopNum().equals("-1")) {
                holder.stopCountView.setText(Html.fromHtml("<font color=#FF871D>将至</font>"));
            } else if (collected.getStopNum().equals("0")) {
                holder.stopCountView.setText(Html.fromHtml("<font color=#FF871D>已到</font>"));
            } else {
                holder.stopCountView.setText(Html.fromHtml("<font color=#333333> " + collected.getStopNum() + "站</font>"));
            }
        }
        // The reminder flag picks the on or off clock image.
        if (collected.isOpenService()) {
            holder.clockImageView.setImageResource(R.drawable.remind_on);
        } else {
            holder.clockImageView.setImageResource(R.drawable.remind_off);
        }
        return view;
    }

    /**
     * Caches one row's views so getView can refill a recycled row without looking them up again.
     */
    protected class ViewHolder {
        private TextView lineNameView;
        private TextView endStopView;
        private TextView stopNameView;
        private ImageView clockImageView;
        private TextView stopCountView;
        AppCompatImageView signalView;

        public void bind(final BusLineCollected collected) {
            clockImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCollectClick(collected, clockImageView);
                    }
                }
            });
        }


    }

    /**
     * Implemented by the owner of the list to react to clock-icon taps; it receives the tapped
     * entry and its icon.
     */
    public interface OnCollectClickListener {
        void onCollectClick(BusLineCollected collected, ImageView clockImageView);
    }
}
