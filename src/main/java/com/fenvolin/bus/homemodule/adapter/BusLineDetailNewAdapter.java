/*
 * Shows one bus line's stops in a RecyclerView, marking each stop against a selected current stop
 * and drawing the live buses that are at each stop or heading to it. Live buses come in through
 * setLiveBuses, which rebuilds a map keyed by stop order plus an arrival flag; bindStopView looks
 * each stop up in that map by the same key. buildArrivalHints reads the same map and the current
 * stop to build two hint texts for the nearest buses, using two scratch fields that it resets
 * before returning. Row taps and long presses are forwarded with the adapter position stored in
 * each row's tag.
 */
package com.fenvolin.bus.homemodule.adapter;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.ui.BusLineDetailNewActivity;
import com.zt.publicmodule.core.model.BusLive;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewAdapter;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BusLineDetailNewAdapter extends BaseRecycleViewAdapter<BusStop> implements View.OnClickListener, View.OnLongClickListener{

    /**
     * Receives the current stop on every live-bus refresh and when a stop is picked by name.
     */
    private BusLineDetailNewActivity.MessageSender stopChangeListener;


    /**
     * The selected stop; its order splits the line into passed, current and upcoming stops, and
     * null means no stop is selected.
     */
    private BusStop currentStop;

    /**
     * The key is the stop order followed by the arrival flag, e.g. a bus at order 7 with arrived 1
     * is stored as "71"; a later bus with the same key replaces an earlier one.
     */
    private Map<String, BusLive> liveBusMap=new HashMap<>();

    private RecyclerViewOnItemClickListener itemClickListener;

    private RecyclerViewOnItemLongClickListener itemLongClickListener;

    /**
     * Scratch value for buildArrivalHints holding the stop distance of the closest bus found so
     * far (with secondNearestGap for the next one); -1 means none yet, and both are reset to -1 at
     * the end of every call.
     */
    private int nearestGap=-1;

    private int secondNearestGap=-1;

    public BusLineDetailNewAdapter(BusLineDetailNewActivity.MessageSender listener , RecyclerViewOnItemClickListener itemClickListener, RecyclerViewOnItemLongClickListener itemLongClickListener) {
        this.stopChangeListener = listener;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Replaces the map contents with the new buses; a null or empty list leaves the previous buses
     * in place.
     */
    private void refreshLiveBuses(ArrayList<BusLive> newLiveBuses) {
        if (newLiveBuses != null) {
            if (newLiveBuses.size() == 0) return;
            liveBusMap.clear();
            for (BusLive liveBus:newLiveBuses
                    ) {
                liveBusMap.put(liveBus.getOrder()+String.valueOf(liveBus.getArrived()), liveBus);
            }
        }
    }


    public BusStop getCurrentStop() {
        return currentStop;
    }

    /**
     * Only accepts a stop already in the adapter data (matched by equals); otherwise the current
     * stop stays unchanged.
     */
    public void setCurrentStop(BusStop stop) {
        if (stop != null && mData != null && mData.contains(stop)) {
            currentStop = stop;
        }
    }

    public void bindStopView(BaseRecycleViewHolder holder, BusStop stop, int position) {
        ImageView ivCurrenBus = (ImageView) holder.getView(R.id.iv_current_bus);
        ImageView ivBusMove = (ImageView) holder.getView(R.id.iv_current_bus_on_the_way);
        ImageView ivStop = (ImageView) holder.getView(R.id.iv_bus_line_stop);
        TextView tvStop = (TextView) holder.getView(R.id.tv_bus_line_stop);
        View vLineLeft = holder.getView(R.id.v_stop_line_left);
        View vLineRight = holder.getView(R.id.v_stop_line_right);

        tvStop.setText(stop.getStopName());
        // With no current stop the order is -1, so every stop with a non-negative order is drawn
        // as upcoming.
        int order=this.currentStop==null?-1:this.currentStop.getOrder();
        // The current stop selects only the left connector; passed stops select both connectors
        // and later stops select neither.
        if(stop.getOrder() == order) {
            vLineLeft.setSelected(true);
            vLineRight.setSelected(false);
            ivStop.setImageResource(R.drawable.bus_stop_active);
        } else if (stop.getOrder() < order) {
            vLineLeft.setSelected(true);
            vLineRight.setSelected(true);
            ivStop.setImageResource(R.drawable.bus_stop_move_right);
        } else if (stop.getOrder() > order) {
            vLineLeft.setSelected(false);
            vLineRight.setSelected(false);
            ivStop.setImageResource(R.drawable.bus_stop_normal);
        }

        //判断是否存在车辆
        BusLive stoppingBus=liveBusMap.get(stop.getOrder()+"1");
        BusLive movingBus=liveBusMap.get(stop.getOrder()+"0");

        // These lookups use the same key as refreshLiveBuses: suffix "1" is a bus arrived at this
        // stop, suffix "0" is one still moving toward it.
        if(stoppingBus!=null) {
            ivCurrenBus.setVisibility(View.VISIBLE);
            String busType=stoppingBus.getBusType();
            // A bus type whose second character is '2' gets the bus_ac icon; an empty or
            // one-character type gets the plain icon.
            if(TextUtils.isEmpty(busType) || busType.length()<2 || busType.charAt(1)!='2')    ivCurrenBus.setImageResource(R.drawable.bus_stop);
            else ivCurrenBus.setImageResource(R.drawable.bus_ac_stop);
        }
        if(movingBus!=null) {
            ivBusMove.setVisibility(View.VISIBLE);
            String busType=movingBus.getBusType();
            if(TextUtils.isEmpty(busType) || busType.length()<2 || busType.charAt(1)!='2')   ivBusMove.setImageResource(R.drawable.bus_move);
            else ivBusMove.setImageResource(R.drawable.bus_ac_move);
        }

        // Visibility is set for both icons on every bind, so a recycled row never keeps a bus icon
        // from another stop.
        ivCurrenBus.setVisibility(stoppingBus!=null?View.VISIBLE:View.INVISIBLE);
        ivBusMove.setVisibility(movingBus!=null?View.VISIBLE:View.INVISIBLE);

        // onClick and onLongClick read this position tag back as the item index.
        holder.convertView.setTag(position);
    }

    /**
     * 刷新车辆
     * @param liveBuses
     */
    public void setLiveBuses(ArrayList<BusLive> liveBuses) {
        // The sender gets the current stop after the refresh, even when an empty list left the map
        // unchanged.
        refreshLiveBuses(liveBuses);
        stopChangeListener.sendLocate(this.currentStop);
    }

    /**
     * Picks the first stop whose name equals stopName exactly and notifies the sender; returns
     * false when nothing matches or when the data or the name is null.
     */
    public boolean selectStopByName(String stopName) {
        if (mData != null && stopName != null)
            for (BusStop s : mData) {
                if (stopName.equals(s.getStopName())) {
                    currentStop = s;
                    //更新视图
                    stopChangeListener.sendUpdateStop(currentStop);
                    return true;
                }
            }
        return false;
    }

    /**
     * Returns two HTML texts, the first for the nearest bus and the second for the next one; both
     * default to a grey "no vehicle data" notice when there is no current stop or no bus.
     */
    public Spanned[] buildArrivalHints() {
        Spanned[] result= {Html.fromHtml("<font color=#999999>暂无车辆数据</font>"),Html.fromHtml("<font color=#999999>暂无车辆数据</font>")};
        if (currentStop == null) return result;
        int index = currentStop.getOrder();
        int size = liveBusMap==null?0:liveBusMap.size();
        if (size == 0)
            return result;

        for (BusLive bus : liveBusMap.values()) {
            // A bus whose order is past the current stop never ranks; it only writes the grey "not
            // yet departed" text into a slot that is still empty.
            if(index<bus.getOrder()) {
                if(nearestGap==-1) {
                    result[0]=Html.fromHtml("<font color=#999999>尚未发车</font>");
                    result[1]=Html.fromHtml("<font color=#999999>尚未发车</font>");
                }else{
                    if(secondNearestGap==-1) {
                        result[1]=Html.fromHtml("<font color=#999999>尚未发车</font>");
                    }
                }
            }else{
                // A bus at the current stop has distance 0, and an arrived bus ("already arrived")
                // takes the first slot ahead of one still approaching ("about to arrive").
                if(index==bus.getOrder()) {
                    if(nearestGap==-1) {
                        nearestGap=0;
                        result[0]=Html.fromHtml(bus.getArrived()==1?"<font color=#f99120>已经到站</font>":"<font color=#f99120>即将到站</font>");
                    }else {
                        if(nearestGap==0) {
                            if(bus.getArrived()==1) {
                                result[1]=result[0];
                                result[0]=Html.fromHtml("<font color=#f99120>已经到站</font>");
                            }else {
                                result[1]=Html.fromHtml("<font color=#f99120>即将到站</font>");
                            }
                            // Two buses at the current stop fill both slots, so the loop stops
                            // here.
                            break;
                        }else {
                            // A bus at the current stop moves the previous nearest text into the
                            // second slot.
                            secondNearestGap=nearestGap;
                            result[1]=result[0];
                            nearestGap=0;
                            result[0]=Html.fromHtml(bus.getArrived()==1?"<font color=#f99120>已经到站</font>":"<font color=#f99120>即将到站</font>");
                        }
                    }
                }else{
                    //闭区间为1->0
                    int distance=index-bus.getOrder()+(1-bus.getArrived());
                    // Distance counts the stops still to pass: with current stop 5, a bus arrived
                    // at stop 3 gives 5-3+0=2, and the same bus still moving toward stop 3 gives
                    // 3.
                    if(nearestGap==-1) {
                        nearestGap=distance;
                        result[0]=Html.fromHtml("<font color=#999999>最近一辆还有 </font><font color=#f99120> "+(index-bus.getOrder()+(1-bus.getArrived()))+"</font> <font color=#999999> 站</font>");
                    }else {
                        // A closer bus moves the current nearest text into the second slot.
                        if(distance<nearestGap) {
                            secondNearestGap=nearestGap;
                            result[1]=result[0];
                            nearestGap=distance;
                            result[0]=Html.fromHtml("<font color=#999999>最近一辆还有 </font><font color=#f99120> "+(index-bus.getOrder()+(1-bus.getArrived()))+"</font> <font color=#999999> 站</font>");
                        }else if(distance==nearestGap) {
                            // On a tie the arrived bus goes first; an approaching bus at the same
                            // distance only fills the second slot.
                            if(bus.getArrived()==1) {
                                secondNearestGap=nearestGap;
                                result[1]=result[0];
                                nearestGap=distance;
                                result[0]=Html.fromHtml("<font color=#999999>最近一辆还有 </font><font color=#f99120> "+(index-bus.getOrder()+(1-bus.getArrived()))+"</font> <font color=#999999> 站</font>");
                            }else {
                                secondNearestGap=distance;
                                result[1]=Html.fromHtml("<font color=#999999>最近一辆还有 </font><font color=#f99120> "+(index-bus.getOrder()+(1-bus.getArrived()))+"</font> <font color=#999999> 站</font>");
                            }
                        }else {
                            // A farther bus only takes the second slot when that slot is empty or
                            // the bus is closer than its holder.
                            if(secondNearestGap==-1||distance<secondNearestGap) {
                                secondNearestGap=distance;
                                result[1]=Html.fromHtml("<font color=#999999>最近一辆还有 </font><font color=#f99120> "+(index-bus.getOrder()+(1-bus.getArrived()))+"</font> <font color=#999999> 站</font>");
                            }
                        }
                    }
                }
            }
        }
        // Resetting both gaps makes the next call start from an empty ranking.
        nearestGap=-1;
        secondNearestGap=-1;
        return result;
    }

    @Override
    public void convert(BaseRecycleViewHolder holder, BusStop data, int position) {
        bindStopView(holder, data, position);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_bus_line_detail_new;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // Reports the position that bindStopView saved in the row tag.
            itemClickListener.onItemClickListener(v, (Integer) (v.getTag()));
        }
    }

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecycleViewHolder baseRecycleViewHolder = super.onCreateViewHolder(parent,viewType);
        // Listeners are attached once for each created holder; each bind only updates the position
        // tag they read.
        baseRecycleViewHolder.convertView.setOnClickListener(this);
        baseRecycleViewHolder.convertView.setOnLongClickListener(this);
        return baseRecycleViewHolder;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false when no long-click listener is set, so the press is not consumed.
        boolean result = false;
        if (itemLongClickListener != null) {
            result = itemLongClickListener.onItemLongClickListener(v, (Integer) (v.getTag()));
        }
        return result;
    }
}
