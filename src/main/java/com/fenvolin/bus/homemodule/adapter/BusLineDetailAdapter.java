/*
 * Renders one stop per row for a bus line, styles the selected stop and the stops before and after
 * it, and shows live arrival info for the row whose index equals the stored position. setStops
 * installs the stop list and clears selection and hover. setLives stores the raw live entries and
 * that position, merges the entries into groupedLives, passes the selected stop to the listener
 * and then redraws. getView compares each stop's order with the selected stop's order to pick
 * images and colors, and calls bindArrivalInfo only for the row at the stored position; that
 * method reads the raw lives. getStatusText builds a colored HTML summary for the selected stop
 * from the merged lives. Changing the selection or hover does not redraw on its own; the change
 * shows at the next notifyDataSetChanged.
 */
package com.fenvolin.bus.homemodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.ui.BusLineDetailActivity;
import com.zt.publicmodule.core.model.BusLive;
import com.zt.publicmodule.core.model.BusStop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class BusLineDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<BusStop> stops;
    /**
     * getView matches the selected and hovered stops against list elements by reference (==), not
     * by equals.
     */
    private BusStop selectedStop;
    private BusStop hoveredStop;
    private List<BusLive> lives;
    //合并后的线路
    private List<BusLive> groupedLives;
    private BusLineDetailActivity.StopMessenger listener;
    //合并后的车数量
    private Map<String, String> busCounts = new HashMap<>();
    //合并后的车类型
    private Map<String, String> busTypes = new HashMap<>();
    public List<Integer> stopIndices = new ArrayList<>();
    /**
     * Row index in stops whose row receives arrival info, and the base for the stop counts in
     * bindArrivalInfo. getView's parameter has the same name, so it compares this.position
     * explicitly.
     */
    private int position = 0;
    private int grayColor;
    private int blueColor;
    private int orangeColor;
    private int translucentColor;


    public BusLineDetailAdapter(Context context, BusLineDetailActivity.StopMessenger listener) {
        super();
        this.listener = listener;
        // The context must be an Activity, because its layout inflater is taken through this cast.
        this.inflater = ((Activity) context).getLayoutInflater();
        Resources r = context.getResources();
        this.blueColor = r.getColor(R.color.color_blue);
        this.grayColor = r.getColor(R.color.color_gray);
        this.orangeColor = r.getColor(R.color.system_orange);
        this.translucentColor = r.getColor(R.color.detail_toumin);
        this.context = context;
    }

    // UI布局模板
    class BusLineDetailHolder {
        private ImageView currentStopView;
        private LinearLayout liveLayout;
        private TextView stopNameView;
        private ImageView upStopView;
        private ImageView downStopView;
        private AppCompatImageView firstSignal;
        private AppCompatImageView secondSignal;
        private TextView firstStopLeftView;
        private TextView secondStopLeftView;
        private TextView firstArrivedView;
        private TextView secondArrivedView;
        private TextView secondStopDescView;
        private TextView stopDescView;
    }

    //合并实时信息
    private void updateLives(List<BusLive> rawLives) {
        String key;
        this.busCounts.clear();
        this.busTypes.clear();
        List<BusLive> newLives = new ArrayList<>();
        BusLive live;
        if (rawLives != null) {
            for (int j = 0; j < rawLives.size(); j++) {
                live = rawLives.get(j);

                // The key is the order followed by the arrived flag as text, so order 3 with
                // arrived 0 gives "30".
                key = live.getOrder() + "" + live.getArrived();

                // When j > 0, newLives is never empty, because the first entry always falls
                // through to the add below.
                if (j > 0) {
                    BusLive lastLive = newLives.get(newLives.size() - 1);
                    if (live.getOrder() == lastLive.getOrder() && live.getArrived() == lastLive.getArrived()) {
                        // The merge increments busNum on the kept entry, which is the same object
                        // that sits in the raw list passed in.
                        lastLive.setBusNum(lastLive.getBusNum() + 1);
                        // The stored count is the kept entry's busNum after the increment, and
                        // busTypes takes the type of the latest merged entry.
                        busCounts.put(key, String.valueOf(lastLive.getBusNum()));
                        busTypes.put(key, live.getBusType());
                        continue;
                    }
                }
                busCounts.put(key, "1");
                busTypes.put(key, live.getBusType());
                newLives.add(live);
            }
        }
        // A null input still leaves groupedLives as an empty list, which getStatusText reports as
        // having no vehicle data.
        this.groupedLives = new ArrayList<>(newLives);
    }

    public ArrayList<BusStop> getStops() {
        // The cast only succeeds when setStops was given an ArrayList or null; any other List type
        // throws ClassCastException here.
        return (ArrayList<BusStop>) stops;
    }

    /**
     * Keeps the raw lives whose order is at most position + 1, in list order, and treats the last
     * two kept as the first and second bus. Stops away is position - order + 1. With position 4, a
     * bus at order 3 gives 2 and is shown as a count. A bus at order 5 gives 0 and shows 已到站 or
     * 将至, depending on whether getArrived is 1. With one bus kept, the second bus slot shows 未发车.
     */
    void bindArrivalInfo(BusLineDetailHolder holder) {
        int stopsAway;
        int position = this.position;
        List<BusLive> livesUpToStop = new ArrayList<>();
        if (lives != null && lives.size() > 0) {
            for (BusLive busLive : lives) {
                if (busLive.getOrder() <= position + 1) {
                    livesUpToStop.add(busLive);
                }
            }
        }
        if (livesUpToStop.size() > 0) {
            if (livesUpToStop.size() < 2) {
                if (livesUpToStop.size() == 1) {
                    stopsAway = position - livesUpToStop.get(0).getOrder() + 1;
                    if (stopsAway == 0) {
                        holder.firstStopLeftView.setVisibility(View.GONE);
                        holder.firstArrivedView.setVisibility(View.VISIBLE);
                        holder.firstArrivedView.setText("第一辆车");
                        if (livesUpToStop.get(0).getArrived() == 1) {
                            holder.stopDescView.setText("已到站");
                        } else {
                            holder.stopDescView.setText("将至");
                        }
                    } else {
                        holder.firstStopLeftView.setVisibility(View.VISIBLE);
                        holder.firstArrivedView.setVisibility(View.VISIBLE);
                        holder.stopDescView.setText("站后");
                        holder.firstStopLeftView.setText(stopsAway + "");
                    }
                    holder.secondStopLeftView.setVisibility(View.GONE);
                    holder.secondArrivedView.setVisibility(View.VISIBLE);
                    holder.secondStopDescView.setVisibility(View.VISIBLE);
                    holder.secondStopDescView.setText("未发车");
                    holder.secondArrivedView.setText("第二辆车");
                }
                return;
            }
            // The last kept entry becomes the first bus and the entry before it becomes the
            // second.
            BusLive frontLive = livesUpToStop.get(livesUpToStop.size() - 1);
            BusLive backLive = livesUpToStop.get(livesUpToStop.size() - 2);
            holder.firstStopLeftView.setVisibility(View.VISIBLE);
            holder.stopDescView.setVisibility(View.VISIBLE);
            int first = frontLive.getOrder(),
                    second = backLive.getOrder();
            stopsAway = position - first + 1;
            int secondStopsAway = position - second + 1;
            if (stopsAway == 0) {
                holder.firstStopLeftView.setVisibility(View.GONE);
                holder.firstArrivedView.setVisibility(View.VISIBLE);
                holder.firstArrivedView.setText("第一辆车");
                if (frontLive.getArrived() == 1) holder.stopDescView.setText("已到站");
                else holder.stopDescView.setText("将至");
            } else {
                holder.firstStopLeftView.setVisibility(View.VISIBLE);
                holder.firstArrivedView.setVisibility(View.VISIBLE);
                holder.stopDescView.setText("站后");
                holder.firstArrivedView.setText("第一辆车");
                holder.firstStopLeftView.setText(stopsAway + "");
            }
            if (secondStopsAway == 0) {
                holder.secondStopLeftView.setVisibility(View.GONE);
                holder.secondArrivedView.setVisibility(View.VISIBLE);
                holder.secondArrivedView.setText("第二辆车");
                if (backLive.getArrived() == 1) holder.secondStopDescView.setText("已到站");
                else holder.secondStopDescView.setText("将至");
            } else {
                holder.secondStopLeftView.setVisibility(View.VISIBLE);
                holder.secondArrivedView.setVisibility(View.VISIBLE);
                holder.secondStopDescView.setText("站后");
                holder.secondArrivedView.setText("第二辆车");
                holder.secondStopLeftView.setText(secondStopsAway + "");
            }
        } else {
            // No bus has reached order position + 1 yet, so both slots show 未发车 and hide their
            // stop counts.
            holder.secondStopLeftView.setVisibility(View.GONE);
            holder.secondArrivedView.setVisibility(View.VISIBLE);
            holder.secondStopDescView.setVisibility(View.VISIBLE);
            holder.secondStopDescView.setText("未发车");
            holder.secondArrivedView.setText("第二辆车");
            holder.firstStopLeftView.setVisibility(View.GONE);
            holder.firstArrivedView.setVisibility(View.VISIBLE);
            holder.firstArrivedView.setText("第一辆车");
            holder.stopDescView.setVisibility(View.VISIBLE);
            holder.stopDescView.setText("未发车");
        }
    }

    public void clearSelection() {
        this.selectedStop = null;
    }

    /**
     * A null stop, or one not in the current list by equals, is ignored and the previous selection
     * stays.
     */
    public void selectStop(BusStop stop) {
        if (stop != null && this.stops != null && this.stops.contains(stop)) {
            this.selectedStop = stop;
        }
    }

    //设置数据
    public void setStops(List<BusStop> stops) {
        this.stops = stops;
        // The old selection and hover are dropped because they referred to the previous list.
        this.selectedStop = null;
        this.hoveredStop = null;
    }

    public void setLives(List<BusLive> lives, int positionInStops) {
        this.position = positionInStops;
        this.lives = lives;
        // Merging runs before the listener call and the redraw, so a getStatusText call made at
        // either point sees the new groups.
        this.updateLives(lives);
        // The listener receives the selected stop, which is null after clearSelection or setStops.
        // The listener given to the constructor must be non-null, or this call throws.
        this.listener.postStopReset(selectedStop);
        this.notifyDataSetChanged();
    }

    /**
     * Selects the first stop whose name equals stopName and posts it to the listener. Returns
     * false and keeps the current selection when stops or the name is null, or when nothing
     * matches.
     */
    public boolean selectStopByName(String stopName) {
        if (this.stops != null && stopName != null) {
            for (BusStop stop : this.stops) {
                if (stopName.equals(stop.getStopName())) {
                    this.selectedStop = stop;
                    this.listener.postStopRefresh(stop);
                    return true;
                }
            }
        }
        return false;
    }

    public BusStop getSelectedStop() {
        return this.selectedStop;
    }

    public void setHoveredStop(BusStop stop) {
        if (stop != null && this.stops != null && this.stops.contains(stop)) {
            this.hoveredStop = stop;
        }
    }

    public void setStopIndices(List<Integer> stopIndices) {
        this.stopIndices = stopIndices;
    }

    /**
     * 获取当前已选站点的状态描述
     */
    public Spanned getStatusText() {
        // Null when no stop is selected, so callers must handle a null result.
        if (this.selectedStop == null) {
            return null;
        }
        int selectedStopOrder = this.selectedStop.getOrder();
        int len = this.groupedLives == null ? 0 : this.groupedLives.size();
        String status;
        if (len == 0) {
            status = "<font color=#999999>暂无车辆数据</font>";
        } else {
            status = "<font color=#999999>尚未发车</font>";
            // Scans the merged lives from last to first and stops at the first one whose order is
            // at or before the selected stop's order. If none qualifies, the 尚未发车 text stays. For
            // example, selected order 7 with merged orders 2, 5, 9 skips 9 and stops at 5.
            for (int j = len - 1; j >= 0; --j) {
                BusLive live = this.groupedLives.get(j);
                if (selectedStopOrder >= live.getOrder()) {
                    if (selectedStopOrder == live.getOrder()) {
                        if (live.getArrived() == 1) {
                            status = "<font color=#f99120>已经到站</font>";
                        } else {
                            status = "<font color=#f99120>即将到站</font>";
                        }
                    } else {
                        // One is added when the bus has not yet arrived. Order 5 with arrived 0
                        // gives 7 - 5 + 1 = 3; with arrived 1 it gives 2.
                        status = "<font color=#999999>最近一辆还有 </font>" + "<font color=#f99120> " + (selectedStopOrder - live.getOrder() + (1 - live.getArrived())) + "</font>" + " <font color=#999999> 站</font>";
                    }
                    break;
                }
            }
        }

        return Html.fromHtml(status);
    }

    @Override
    public int getCount() {
        // Null stops give an empty list.
        return this.stops == null ? 0 : this.stops.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BusLineDetailHolder item;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.adapter_bus_line_detail, null);
            item = new BusLineDetailHolder();
            item.currentStopView = (ImageView) convertView.findViewById(R.id.bus_stop_point);
            item.liveLayout = (LinearLayout) convertView.findViewById(R.id.bus_live_linear);
            item.stopNameView = (TextView) convertView.findViewById(R.id.bus_stop_name);
            item.upStopView = convertView.findViewById(R.id.bus_line_up_stop);
            item.downStopView = convertView.findViewById(R.id.bus_line_down_stop);
            item.firstSignal = convertView.findViewById(R.id.firstSignal);
            item.secondSignal = convertView.findViewById(R.id.secondSignal);
            item.firstStopLeftView = (TextView) convertView.findViewById(R.id.number_stop_left);
            item.secondStopLeftView = (TextView) convertView.findViewById(R.id.adapter_bus_line_second_number_stop_left);
            item.firstArrivedView = (TextView) convertView.findViewById(R.id.first_number_arrvied_desc);
            item.secondArrivedView = (TextView) convertView.findViewById(R.id.second_number_arrvied_desc);
            item.secondStopDescView = (TextView) convertView.findViewById(R.id.second_stop_desc);
            item.stopDescView = (TextView) convertView.findViewById(R.id.stop_desc);
            convertView.setTag(item);
        } else {
            item = (BusLineDetailHolder) convertView.getTag();
        }
        // Both signal images must hold AnimationDrawables or these casts throw. The animations are
        // started again on every bind.
        AnimationDrawable animationDrawable = (AnimationDrawable) item.firstSignal.getDrawable();
        animationDrawable.start();
        AnimationDrawable animationDrawable2 = (AnimationDrawable) item.secondSignal.getDrawable();
        animationDrawable2.start();
        BusStop stop = this.stops.get(position);
        item.stopNameView.setText(stop.getStopName());
        item.stopNameView.setTag(stop);
        item.upStopView.setTag(stop);
        int current = stop.getOrder();
        // Set to -1 when nothing is selected, so every stop with a non-negative order takes the
        // after-selection style.
        int selected = this.selectedStop == null ? -1 : this.selectedStop.getOrder();
        // Hidden first, so a recycled row only shows the live layout when it is the selected stop.
        item.liveLayout.setVisibility(View.GONE);
        if (stop == this.selectedStop) {
            item.currentStopView.setImageResource(R.drawable.bus_stop_active);
            item.upStopView.setImageResource(R.drawable.bus_stop_up);
            item.downStopView.setImageResource(R.drawable.bus_stop_down_long);
            item.stopNameView.setTextColor(Color.parseColor("#FF871D"));
            item.liveLayout.setVisibility(View.VISIBLE);


        } else {
            // A stop with the same order as the selected stop that is not the selected object
            // matches neither branch, and keeps the images from its previous use.
            if (current < selected) {
                if (stop == this.hoveredStop) {
                    item.currentStopView.setImageResource(R.drawable.bus_stop_current);
                } else {
                    item.currentStopView.setImageResource(R.drawable.bus_stop_move);
                }
                item.stopNameView.setTextColor(Color.parseColor("#333333"));
                item.upStopView.setImageResource(R.drawable.bus_stop_up);
                item.downStopView.setImageResource(R.drawable.bus_stop_up);
            } else if (current > selected) {
                if (stop == this.hoveredStop) {
                    item.currentStopView.setImageResource(R.drawable.bus_stop_current);
                } else {
                    item.currentStopView.setImageResource(R.drawable.bus_stop_normal);
                }
                item.stopNameView.setTextColor(this.grayColor);
                item.upStopView.setImageResource(R.drawable.bus_stop_down);
                item.downStopView.setImageResource(R.drawable.bus_stop_down);
            }

        }
        // Compares the stored row index with the index of the row being drawn.
        if (this.position == position) {
            bindArrivalInfo(item);
        }
        return convertView;
    }

}
