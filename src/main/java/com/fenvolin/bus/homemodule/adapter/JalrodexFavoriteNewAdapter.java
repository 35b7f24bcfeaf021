/*
 * Binds saved bus lines in a list that can have a footer, and passes row taps and long taps to
 * listeners given to the constructor. onCreateViewHolder makes this adapter the click and
 * long-click handler of normal rows. bindItem stores each row's position as its view tag, and
 * onClick and onLongClick read that tag back to report the position. The clock icon gets a new
 * listener on each bind that passes the line and the icon to OnClockClickListener, and its image
 * reflects isOpenService.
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
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewWithFooterAdapter;

/**
 * 收藏列表Adapter
 *
 */
public class JalrodexFavoriteNewAdapter extends BaseRecycleViewWithFooterAdapter<BusLineCollected> implements View.OnClickListener,
        View.OnLongClickListener {
    /**
     * Any of the three listeners may be null. Each use checks for null first, so a null listener
     * turns that interaction off.
     */
    private OnClockClickListener clockListener;
    private BaseRecycleViewAdapter.RecyclerViewOnItemClickListener itemClickListener;
    private BaseRecycleViewAdapter.RecyclerViewOnItemLongClickListener itemLongClickListener;


    public JalrodexFavoriteNewAdapter(OnClockClickListener clockListener, BaseRecycleViewAdapter.RecyclerViewOnItemClickListener itemClickListener, BaseRecycleViewAdapter.RecyclerViewOnItemLongClickListener itemLongClickListener) {
        this.clockListener = clockListener;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
    }

    public void bindItem(BaseRecycleViewHolder holder, final BusLineCollected line, int position) {

        TextView lineNameTextView = (TextView) holder.getView(R.id.collect_line_name);
        TextView destinationTextView = (TextView) holder.getView(R.id.collect_end_stop_name);
        TextView startPosTextView = (TextView) holder.getView(R.id.collect_stop_name);
        final ImageView clockImageView = (ImageView) holder.getView(R.id.collect_clock_image);
        TextView busStopDisTxt = (TextView) holder.getView(R.id.collect_stop_counts);

        AppCompatImageView secondStatus = (AppCompatImageView) holder.getView(R.id.secondSignal);
        // The signal image must hold an AnimationDrawable or the cast throws. It is restarted on
        // every bind.
        AnimationDrawable secondAnim = (AnimationDrawable) secondStatus.getDrawable();
        secondAnim.start();

        // A new listener is set on each bind so that it captures the line now shown in this
        // recycled row.
        clockImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clockListener != null) {
                    clockListener.onClockClick(line, clockImageView);
                }
            }
        });

        // The phone value fills the line name slot. When it is empty, the line name text is
        // cleared.
        if (!TextUtils.isEmpty(line.getPhone())) {
            lineNameTextView.setText(line.getPhone());
        } else {
            lineNameTextView.setText("");
        }
        // The destination text depends on the current stop name being non-empty, even though it
        // shows the end stop name; otherwise it is cleared.
        if (!TextUtils.isEmpty(line.getCurrentStopName())) {
            destinationTextView.setText("往" + line.getEndStopName() + "方向");
        } else {
            destinationTextView.setText("");
        }
        startPosTextView.setText(line.getCurrentStopName());

        // stopNum is a string code and must be non-null. "-2" shows "未发车" and "-3" shows "无数据".
        // "-1" shows "将至" and "0" shows "已到". Any other value except "-4" shows the count with
        // "站", for example "5" becomes " 5站". For "-4" the text view is left untouched, so it
        // keeps whatever an earlier binding of this view set.
        if (line.getStopNum().equals("-2")) {
            busStopDisTxt.setText("未发车");
            busStopDisTxt.setTextColor(Color.parseColor("#333333"));
        } else if (!line.getStopNum().equals("-4")) {
            if (line.getStopNum().equals("-3")) {
                busStopDisTxt.setText("无数据");
                busStopDisTxt.setTextColor(Color.parseColor("#999999"));
            } else {
                busStopDisTxt.setText(Html.fromHtml(line.getStopNum().equals("-1") ? "<font color=#FF871D>将至</font>" : line.getStopNum().equals("0") ? "<font " + "color=#FF871D>已到</font>" : "<font color=#333333> " + line.getStopNum() + "站</font>"));
            }
        }

        clockImageView.setImageResource(line.isOpenService() ? R.drawable.remind_on : R.drawable.remind_off);

        // onClick and onLongClick read this tag as an Integer, so it must be set on every bind.
        holder.convertView.setTag(position);
    }

    @Override
    public void convert(BaseRecycleViewHolder baseRecycleViewHolder, BusLineCollected line, int position) {
        bindItem(baseRecycleViewHolder, line, position);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.adapter_bus_favorite;
    }

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecycleViewHolder holder = null;
        holder = super.onCreateViewHolder(parent, viewType);
        // Only TYPE_NORMAL rows get the click listeners. Other view types, such as the footer, get
        // none, so their missing position tag is never read.
        if (viewType == TYPE_NORMAL) {
            holder.convertView.setOnClickListener(this);
            holder.convertView.setOnLongClickListener(this);
        }
        return holder;
    }


    @Override
    public boolean onLongClick(View v) {
        if (this.itemLongClickListener != null) {
            // The result is returned as is, so the listener decides whether the long press is
            // consumed and a normal click is suppressed.
            return this.itemLongClickListener.onItemLongClickListener(v, ((Integer) v.getTag()).intValue());
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClickListener(v, ((Integer) v.getTag()).intValue());
        }
    }

    /**
     * Called when a row's clock icon is tapped. The icon is passed along so the receiver can
     * change its image.
     */
    public interface OnClockClickListener {
        void onClockClick(BusLineCollected busLine, ImageView clockImageView);
    }
}
