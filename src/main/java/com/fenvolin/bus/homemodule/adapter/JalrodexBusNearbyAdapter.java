/*
 * Builds one row of a nearby-bus list from a Nearby item. The row's type string picks one of three
 * sections in a single layout: a stop header ("1" and "4"), a block with both directions of a line
 * ("3" with both ids), or a single-direction block ("2", or "3" with one id). convert hands each
 * row to bindItem. bindItem resets the shared views, fills the section for the type and then sets
 * click listeners. Type "3" rows open line detail through StopUtils from their direction blocks,
 * and other rows send row taps to handleClick. updateLineIndex records the index of a type "3" row
 * in lineIndex, and bindItem reads it to decide which row shows the header divider.
 */
package com.fenvolin.bus.homemodule.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.stop.StopUtils;
import com.fenvolin.bus.homemodule.ui.BusStopDetailActivity;
import com.zt.publicmodule.core.util.LineIdValidator;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.model.Nearby;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewAdapter;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewHolder;

import java.util.List;

/**
 * 附近公交，adapter
 */
@Deprecated
public class JalrodexBusNearbyAdapter extends BaseRecycleViewAdapter<Nearby> {
    private Activity activity;
    /**
     * Position of the row that shows the head divider. It starts at 0, so the first row shows it
     * until updateLineIndex runs.
     */
    private int lineIndex = 0;
    private DatabaseHelper databaseHelper;
    /**
     * Loaded once and given bounds here because setCompoundDrawables draws a drawable at its own
     * bounds, and without bounds the icon would not appear.
     */
    private Drawable favIcon;

    public JalrodexBusNearbyAdapter(Activity activity, DatabaseHelper databaseHelper) {
        this.activity = activity;
        this.databaseHelper = databaseHelper;
        favIcon = this.activity.getResources().getDrawable(R.drawable.fav_home);
        favIcon.setBounds(0, 0, favIcon.getMinimumWidth(), favIcon.getMinimumHeight());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_bus_stop;
    }

    @Override
    public void convert(BaseRecycleViewHolder holder, Nearby nearby, int position) {
        bindItem(holder, nearby, position);
    }

    public void bindItem(BaseRecycleViewHolder holder, final Nearby nearby, int position) {
        RelativeLayout stopNameLayout = (RelativeLayout) holder.getView(R.id.nearby_stopName_layout);
        LinearLayout itemLayout = (LinearLayout) holder.getView(R.id.nearby_line_item_layout);
        TextView stopNameTxt = (TextView) holder.getView(R.id.nearby_stopName_txt_tv);
        TextView distanceTxt = (TextView) holder.getView(R.id.distance_howfar_main_num_tv);
        TextView lineNameTxt = (TextView) holder.getView(R.id.nearby_item_line_name);
        TextView upLineStopTxt = (TextView) holder.getView(R.id.upline_stopName_tv);
        TextView upLineDisTxt = (TextView) holder.getView(R.id.upLine_bus_distance_tv);
        TextView downLineStopTxt = (TextView) holder.getView(R.id.downline_stopName_tv);
        TextView downLineDisTxt = (TextView) holder.getView(R.id.downLine_bus_distance_tv);
        RelativeLayout onRelative = (RelativeLayout) holder.getView(R.id.nearby_item_on_relative);
        RelativeLayout offRelative = (RelativeLayout) holder.getView(R.id.nearby_item_off_relative);
        RelativeLayout singleRelative = (RelativeLayout) holder.getView(R.id.nearby_item_single_relative);
        TextView singleLineTxt = (TextView) holder.getView(R.id.single_line_name);
        TextView singleStopTxt = (TextView) holder.getView(R.id.single_stopName_tv);
        TextView singleStopDisTxt = (TextView) holder.getView(R.id.single_bus_distance_tv);
        ImageView nearbyCollectIv = (ImageView) holder.getView(R.id.nearby_collect);
        TextView autoStopImageView = (TextView) holder.getView(R.id.auto_stop_iv);
        AppCompatImageView upLineStatus = (AppCompatImageView) holder.getView(R.id.firstSignal);
        AppCompatImageView downLineStatus = (AppCompatImageView) holder.getView(R.id.secondSignal);
        AppCompatImageView singleLineStatus = (AppCompatImageView) holder.getView(R.id.threeSignal);
        View headDivider = holder.getView(R.id.near_head_divider);

        // The signal images must hold AnimationDrawables or these casts throw ClassCastException.
        // All three are started on every bind, whichever section ends up visible.
        AnimationDrawable downAnim = (AnimationDrawable) downLineStatus.getDrawable();
        downAnim.start();
        AnimationDrawable upAnim = (AnimationDrawable) upLineStatus.getDrawable();
        upAnim.start();
        AnimationDrawable singleAnim = (AnimationDrawable) singleLineStatus.getDrawable();
        singleAnim.start();

        // 设置是否显示探测图标
        autoStopImageView.setVisibility(View.GONE);
        // Views are recycled, so the stop header is hidden first and a header from an earlier row
        // does not stay visible. Each type branch below then turns on only what it needs.
        stopNameLayout.setVisibility(View.GONE);
        stopNameTxt.setVisibility(View.GONE);
        if ("0".equals(nearby.getType())) {
            stopNameLayout.setVisibility(View.GONE);//站点信息
            itemLayout.setVisibility(View.GONE);//线路信息
            singleRelative.setVisibility(View.GONE);//单向线路信息
        } else if ("1".equals(nearby.getType())) {
            itemLayout.setVisibility(View.GONE);
            singleRelative.setVisibility(View.GONE);
            stopNameLayout.setVisibility(View.VISIBLE);

            // Only the stop header in row 0 gets the larger 18sp text and the auto-stop view.
            // Every other stop header uses 15sp and hides it.
            if (position == 0) {
                stopNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                autoStopImageView.setVisibility(View.VISIBLE);
            } else {
                stopNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                autoStopImageView.setVisibility(View.GONE);
            }
            stopNameTxt.setVisibility(View.VISIBLE);
            stopNameTxt.setText(nearby.getStopName());
            // Clears the bus icon that a type "4" binding may have left on this recycled text
            // view.
            stopNameTxt.setCompoundDrawables(null, null, null, null);
            distanceTxt.setVisibility(View.VISIBLE);
            // The distance is shown in metres as plain text, for example 120 becomes "120m".
            distanceTxt.setText(nearby.getDistance() + "m");

        } else if ("2".equals(nearby.getType())) {
            itemLayout.setVisibility(View.GONE);
            stopNameLayout.setVisibility(View.GONE);
            singleRelative.setVisibility(View.VISIBLE);
            // A type "2" row shows the collect view, and the favorite icon sits to the right of
            // the line name, for example "5" becomes "5路". The next stop comes from
            // getNextStopName and the arrival text from getDistance.
            nearbyCollectIv.setVisibility(View.VISIBLE);
            singleLineTxt.setText(nearby.getLineName() + "路");
            singleLineTxt.setCompoundDrawables(null, null, favIcon, null);
            singleStopTxt.setText("开往" + "-" + nearby.getNextStopName());
            setArrivalText(singleLineStatus, singleStopDisTxt, nearby.getDistance());
        } else if ("3".equals(nearby.getType())) {
            // With both direction ids present, both directions are shown side by side. Direction 0
            // uses the fields ending in 0, and direction 1 uses the fields ending in 1.
            if (LineIdValidator.isNotEmpty(nearby.getLineId0()) && LineIdValidator.isNotEmpty(nearby.getLineId1())) {
                itemLayout.setVisibility(View.VISIBLE);
                stopNameLayout.setVisibility(View.GONE);
                singleRelative.setVisibility(View.GONE);

                lineNameTxt.setText(nearby.getLineName() + "路");
                upLineStopTxt.setText("开往" + "-" + nearby.getNextStopName0());
                setArrivalText(upLineStatus, upLineDisTxt, nearby.getDistance0());
                downLineStopTxt.setText("开往" + "-" + nearby.getNextStopName1());
                setArrivalText(downLineStatus, downLineDisTxt, nearby.getDistance1());
            } else {
                // Only one direction id is present, so the single block is used. The collect view
                // is hidden for this case.
                itemLayout.setVisibility(View.GONE);
                stopNameLayout.setVisibility(View.GONE);
                singleRelative.setVisibility(View.VISIBLE);
                nearbyCollectIv.setVisibility(View.GONE);

                singleLineTxt.setText(nearby.getLineName() + "路");
                // Removes the favorite icon that a type "2" binding may have set on this recycled
                // view.
                singleLineTxt.setCompoundDrawables(null, null, null, null);

                // The non-empty id picks the direction. When both ids are empty, neither branch
                // runs and the single block's stop and distance texts keep whatever they held
                // before.
                if (LineIdValidator.isEmpty(nearby.getLineId0()) && LineIdValidator.isNotEmpty(nearby.getLineId1())) {
                    singleStopTxt.setText("开往" + "-" + nearby.getNextStopName1());
                    setArrivalText(singleLineStatus, singleStopDisTxt, nearby.getDistance1());
                } else if (LineIdValidator.isNotEmpty(nearby.getLineId0()) && LineIdValidator.isEmpty(nearby.getLineId1())) {
                    singleStopTxt.setText("开往" + "-" + nearby.getNextStopName0());
                    setArrivalText(singleLineStatus, singleStopDisTxt, nearby.getDistance0());
                }
            }
        } else if ("4".equals(nearby.getType())) {
            itemLayout.setVisibility(View.GONE);
            singleRelative.setVisibility(View.GONE);
            stopNameLayout.setVisibility(View.VISIBLE);

            stopNameTxt.setVisibility(View.VISIBLE);
            stopNameTxt.setText(nearby.getStopName());
            // A new orange bus icon is loaded on every bind. It gets bounds for the same reason as
            // favIcon and goes on the left of the stop name.
            Drawable busIcon = activity.getResources().getDrawable(R.drawable.bus_icon_orange);
            busIcon.setBounds(0, 0, busIcon.getMinimumWidth(), busIcon.getMinimumHeight());

            stopNameTxt.setCompoundDrawables(busIcon, null, null, null);

            // Type "4" headers show no distance.
            distanceTxt.setVisibility(View.GONE);
        }

        // A type "3" row has no row-level listener, so taps act only through its direction blocks.
        // For the other types, taps go to handleClick.
        if (TextUtils.equals("3", nearby.getType())) {
            holder.convertView.setOnClickListener(null);
            if (LineIdValidator.isNotEmpty(nearby.getLineId0()) && LineIdValidator.isNotEmpty(nearby.getLineId1())) {
                // onRelative opens direction 0 (lineId0) and offRelative opens direction 1
                // (lineId1). The BusLine built inside carries the direction, but only its line id
                // is passed on, together with the stop name and coordinates.
                onRelative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BusLine item = new BusLine();
                        item.setDirection(0);
                        item.setLineId(nearby.getLineId0());
                        item.setLineName(nearby.getLineName());
                        if (item == null) {
                            return;
                        }
                        StopUtils.openLineDetail(activity, item.getLineId(), nearby.getStopName(), nearby.getJingdu(), nearby.getWeidu(), databaseHelper);
                    }
                });
                offRelative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BusLine item = new BusLine();
                        item.setDirection(1);
                        item.setLineId(nearby.getLineId1());
                        item.setLineName(nearby.getLineName());
                        if (item == null) {
                            return;
                        }
                        StopUtils.openLineDetail(activity, item.getLineId(), nearby.getStopName(), nearby.getJingdu(), nearby.getWeidu(), databaseHelper);
                    }
                });
            } else {
                singleRelative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens whichever direction has a non-empty id. If both ids or neither are
                        // set, the tap does nothing.
                        if (LineIdValidator.isEmpty(nearby.getLineId0()) && LineIdValidator.isNotEmpty(nearby.getLineId1())) {
                            StopUtils.openLineDetail(activity, nearby.getLineId1(), nearby.getStopName(), nearby.getJingdu(), nearby.getWeidu(), databaseHelper);
                        } else if (LineIdValidator.isNotEmpty(nearby.getLineId0()) && LineIdValidator.isEmpty(nearby.getLineId1())) {
                            StopUtils.openLineDetail(activity, nearby.getLineId0(), nearby.getStopName(), nearby.getJingdu(), nearby.getWeidu(), databaseHelper);
                        }
                    }
                });
            }
        } else {
            // The single block is made non-clickable, so a tap on it is not consumed there and
            // reaches the row listener below.
            singleRelative.setOnClickListener(null);
            singleRelative.setClickable(false);
            holder.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(nearby);
                }
            });
        }

        // Exactly one row, the one at lineIndex, shows the head divider.
        if (position == lineIndex) {
            headDivider.setVisibility(View.VISIBLE);
        } else {
            headDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a stop count with special codes into arrival text. -2 shows "未发车" and -3 shows "无数据",
     * each in its own color. -1 shows "将至" and 0 shows "已到", both orange. Any other value shows
     * the count with "站", for example 3 becomes " 3站". Html.fromHtml applies the font color for
     * the last three cases.
     */
    private void setArrivalText(AppCompatImageView statusView, TextView distanceView, int distance) {
        if (distance == -2) {
            distanceView.setText("未发车");
            distanceView.setTextColor(Color.parseColor("#333333"));
        } else if (distance == -3) {
            distanceView.setText("无数据");
            distanceView.setTextColor(Color.parseColor("#999999"));
        } else {
            distanceView.setText(Html.fromHtml(
                    distance == -1 ? "<font color=#FF871D>将至</font>" : distance == 0 ? "<font color=#FF871D>已到</font>" : "<font color=#333333> " + distance
                            + "站</font>"));
        }
    }

    /**
     * Row tap handler for non-"3" rows. The type must be non-null here, since equals is called on
     * it directly. Type "1" opens BusStopDetailActivity with a BusStop under the "busStop" extra.
     * Type "2" opens line detail with getLineId and the next stop name.
     */
    private void handleClick(Nearby nearby) {
        if (nearby == null) {
            return;
        }
        if (nearby.getType().equals("1")) {
            Intent intent = new Intent(activity, BusStopDetailActivity.class);
            BusStop stopInfo = new BusStop();
            stopInfo.setStopId(nearby.getStopId());
            stopInfo.setStopName(nearby.getStopName());

            stopInfo.setJingdu(nearby.getJingdu());
            stopInfo.setWeidu(nearby.getWeidu());
            intent.putExtra("busStop", stopInfo);
            activity.startActivity(intent);
        } else if (nearby.getType().equals("2")) {
            StopUtils.openLineDetail(activity, nearby.getLineId(), nearby.getNextStopName(), nearby.getJingdu(), nearby.getWeidu(), databaseHelper);
        } else if (nearby.getType().equals("3")) {
            // For type "3", only a row with exactly one non-empty direction id opens line detail,
            // using that id. If both or neither are set, it returns without opening anything.
            BusLine item = null;
            if (LineIdValidator.isEmpty(nearby.getLineId0()) && LineIdValidator.isNotEmpty(nearby.getLineId1())) {
                item = new BusLine();
                item.setDirection(1);
                item.setLineId(nearby.getLineId1());
                item.setLineName(nearby.getLineName());
                if (item == null) {
                    return;
                }
            } else if (LineIdValidator.isNotEmpty(nearby.getLineId0()) && LineIdValidator.isEmpty(nearby.getLineId1())) {
                item = new BusLine();
                item.setDirection(0);
                item.setLineId(nearby.getLineId0());
                item.setLineName(nearby.getLineName());
                if (item == null) {
                    return;
                }
            } else {
                return;
            }
            StopUtils.openLineDetail(activity, item.getLineId(), nearby.getStopName(), nearby.getJingdu(), nearby.getWeidu(), databaseHelper);
        }
    }

    /**
     * Scans the whole list and keeps the last type "3" index, for example types [1, 3, 3, 1] give
     * 2. If there is no type "3" row, or the list is empty, lineIndex keeps its previous value.
     * Nothing is refreshed here, so rows already bound keep their divider until they are bound
     * again.
     */
    public void updateLineIndex() {
        List<Nearby> dataSource = getmData();
        if (dataSource != null && dataSource.size() > 0) {
            for (int i = 0; i < dataSource.size(); i++) {
                Nearby nearby = dataSource.get(i);
                if ("3".equals(nearby.getType())) {
                    lineIndex = i;
                }
            }
        }
    }
}
