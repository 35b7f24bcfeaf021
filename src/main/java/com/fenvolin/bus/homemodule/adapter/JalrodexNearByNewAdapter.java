/*
 * Binds a mixed list of nearby items into a RecyclerView with a footer, using one layout whose
 * sections are shown or hidden by each item's type string. Type "1" is a stop header, "2" a single
 * line, "3" a line with one or two directions, "4" a stop with a bus icon, and "0" hides the stop,
 * line and single sections. convert hands every item to bindItem, which sets visibility, text and
 * click handlers. Stop taps open BusStopDetailActivity, and line taps go to
 * StopUtils.openLineDetail with the shared DatabaseHelper. findLastLineIndex stores the position
 * of the last type "3" item, which decides where the header divider appears, so it has to run
 * after the data changes and before binding.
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
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.model.Nearby;
import com.zt.publicmodule.core.util.LineIdValidator;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewHolder;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewWithFooterAdapter;

import java.util.List;

public class JalrodexNearByNewAdapter extends BaseRecycleViewWithFooterAdapter<Nearby> {

    private Activity activity;
    private DatabaseHelper databaseHelper;
    /**
     * Loaded once and shared by every type "2" row. Its bounds are set because
     * setCompoundDrawables draws with the drawable's existing bounds.
     */
    private Drawable favIcon;
    /**
     * Position of the last type "3" item. It stays 0 until findLastLineIndex runs, so until then
     * the divider shows under position 0.
     */
    private int lastLineIndex = 0;

    public JalrodexNearByNewAdapter(Activity activity, DatabaseHelper databaseHelper) {
        this.activity = activity;
        this.databaseHelper = databaseHelper;
        favIcon = this.activity.getResources().getDrawable(R.drawable.fav_home);
        favIcon.setBounds(0, 0, favIcon.getMinimumWidth(), favIcon.getMinimumHeight());
    }


    @Override
    protected int getItemLayoutRes() {
        return R.layout.adapter_bus_stop;
    }

    // -2: not departed, -3: no data, -1: arriving, 0: arrived, otherwise number of stops away
    private void setDistanceText(AppCompatImageView imageView, TextView distanceText, int distance) {
        // Arrival codes become text. For example, -1 and 0 give orange labels through an Html font
        // tag, and 4 gives " 4站" in dark grey.
        if (distance == -2) {
            distanceText.setText("未发车");
            distanceText.setTextColor(Color.parseColor("#333333"));
        } else if (distance == -3) {
            distanceText.setText("无数据");
            distanceText.setTextColor(Color.parseColor("#999999"));
        } else {
            if (distance == -1) {
                distanceText.setText(Html.fromHtml("<font color=#FF871D>将至</font>"));
            } else if (distance == 0) {
                distanceText.setText(Html.fromHtml("<font color=#FF871D>已到</font>"));
            } else {
                distanceText.setText(Html.fromHtml("<font color=#333333> " + distance + "站</font>"));
            }
        }
    }


    /**
     * Opens the screen for a tapped row. Type "1" passes a BusStop built from the row's id, name
     * and coordinates as the "busStop" extra. Type "2" opens line detail named by the next stop.
     * Type "3" acts only when exactly one of the two line ids is set. getType must not be null,
     * because equals is called on it.
     */
    private void handleItemClick(Nearby nearby) {
        if (nearby == null) {
            return;
        }
        if (nearby.getType().equals("1")) {
            Intent intent = new Intent(activity, BusStopDetailActivity.class);
            BusStop busStop = new BusStop();
            busStop.setStopId(nearby.getStopId());
            busStop.setStopName(nearby.getStopName());
            busStop.setJingdu(nearby.getJingdu());
            busStop.setWeidu(nearby.getWeidu());
            intent.putExtra("busStop", busStop);
            activity.startActivity(intent);
        } else if (nearby.getType().equals("2")) {
            StopUtils.openLineDetail(activity, nearby.getLineId(), nearby.getNextStopName(), nearby.getJingdu(), nearby.getWeidu(), databaseHelper);
        } else if (nearby.getType().equals("3")) {
            // Direction 1 is used when only lineId1 is set. Only the id, stop name and coordinates
            // reach openLineDetail.
            if (LineIdValidator.isEmpty(nearby.getLineId0()) && LineIdValidator.isNotEmpty(nearby.getLineId1())) {
                BusLine busLine = new BusLine();
                busLine.setDirection(1);
                busLine.setLineId(nearby.getLineId1());
                busLine.setLineName(nearby.getLineName());
                if (busLine == null) {
                    return;
                }
                StopUtils.openLineDetail(activity, busLine.getLineId(), nearby.getStopName(), nearby.getJingdu(), nearby.getWeidu(), databaseHelper);
            } else if (LineIdValidator.isNotEmpty(nearby.getLineId0()) && LineIdValidator.isEmpty(nearby.getLineId1())) {
                BusLine busLine = new BusLine();
                busLine.setDirection(0);
                busLine.setLineId(nearby.getLineId0());
                busLine.setLineName(nearby.getLineName());
                if (busLine == null) {
                    return;
                }
                StopUtils.openLineDetail(activity, busLine.getLineId(), nearby.getStopName(), nearby.getJingdu(), nearby.getWeidu(), databaseHelper);
            }
        }
    }

    /**
     * Walks the whole list and keeps the last match, so types [1,3,3,1] give 2. With no type "3"
     * items or an empty list, the previous value stays.
     */
    public void findLastLineIndex() {
        List<Nearby> data = getmData();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if ("3".equals(data.get(i).getType())) {
                    lastLineIndex = i;
                }
            }
        }
    }

    /**
     * Fills one recycled row. Every section is first reset or explicitly shown or hidden, so
     * nothing from the item this view showed before leaks through.
     */
    public void bindItem(BaseRecycleViewHolder holder, final Nearby nearby, int position) {
        RelativeLayout stopNameLayout = (RelativeLayout) holder.getView(R.id.nearby_stopName_layout);
        LinearLayout lineItemLayout = (LinearLayout) holder.getView(R.id.nearby_line_item_layout);
        TextView stopName = (TextView) holder.getView(R.id.nearby_stopName_txt_tv);
        TextView distanceHowFarMainNum = (TextView) holder.getView(R.id.distance_howfar_main_num_tv);
        TextView nearby_item_line_name = (TextView) holder.getView(R.id.nearby_item_line_name);
        TextView upLine_stopName_tv = (TextView) holder.getView(R.id.upline_stopName_tv);
        TextView upLine_bus_distance_tv = (TextView) holder.getView(R.id.upLine_bus_distance_tv);
        TextView downLine_stopName_tv = (TextView) holder.getView(R.id.downline_stopName_tv);
        TextView downLine_bus_distance_tv = (TextView) holder.getView(R.id.downLine_bus_distance_tv);
        RelativeLayout nearby_item_on_relative = (RelativeLayout) holder.getView(R.id.nearby_item_on_relative);
        RelativeLayout nearby_offon_relative = (RelativeLayout) holder.getView(R.id.nearby_item_off_relative);
        RelativeLayout nearby_item_single_relative = (RelativeLayout) holder.getView(R.id.nearby_item_single_relative);
        TextView single_line_name = (TextView) holder.getView(R.id.single_line_name);
        TextView single_stopName_tv = (TextView) holder.getView(R.id.single_stopName_tv);
        TextView single_bus_distance_tv = (TextView) holder.getView(R.id.single_bus_distance_tv);
        ImageView nearby_collect = (ImageView) holder.getView(R.id.nearby_collect);
        TextView auto_stop_iv = (TextView) holder.getView(R.id.auto_stop_iv);
        AppCompatImageView imageDown = (AppCompatImageView) holder.getView(R.id.secondSignal);
        AppCompatImageView imageUp = (AppCompatImageView) holder.getView(R.id.firstSignal);
        AppCompatImageView imageSingle = (AppCompatImageView) holder.getView(R.id.threeSignal);
        View near_head_divider = holder.getView(R.id.near_head_divider);

        // All three signal images must hold AnimationDrawables, and all three are restarted on
        // every bind whichever section is visible.
        AnimationDrawable downAnim = (AnimationDrawable) imageDown.getDrawable();
        downAnim.start();
        AnimationDrawable upAnim = (AnimationDrawable) imageUp.getDrawable();
        upAnim.start();
        AnimationDrawable singleAnim = (AnimationDrawable) imageSingle.getDrawable();
        singleAnim.start();
        // These start hidden on every bind because the holder may come from a row of another type.
        // The branches below show them again only where needed.
        auto_stop_iv.setVisibility(View.GONE);
        stopNameLayout.setVisibility(View.GONE);
        stopName.setVisibility(View.GONE);
        String type = nearby.getType();
        if ("0".equals(type)) {
            stopNameLayout.setVisibility(View.GONE);
            lineItemLayout.setVisibility(View.GONE);
            nearby_item_single_relative.setVisibility(View.GONE);
        } else if ("1".equals(type)) {
            lineItemLayout.setVisibility(View.GONE);
            nearby_item_single_relative.setVisibility(View.GONE);
            stopNameLayout.setVisibility(View.VISIBLE);
            // Only the first row's stop header gets 18sp text and the auto_stop_iv label; other
            // headers use 15sp.
            if (position == 0) {
                stopName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                auto_stop_iv.setVisibility(View.VISIBLE);
            } else {
                stopName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                auto_stop_iv.setVisibility(View.GONE);
            }
            stopName.setVisibility(View.VISIBLE);
            stopName.setText(nearby.getStopName());
            // Clears the bus icon that a recycled type "4" row may have left on the stop name.
            stopName.setCompoundDrawables(null, null, null, null);
            distanceHowFarMainNum.setVisibility(View.VISIBLE);
            // The distance is shown in metres, so 120 becomes "120m".
            distanceHowFarMainNum.setText(nearby.getDistance() + "m");
        } else if ("2".equals(type)) {
            lineItemLayout.setVisibility(View.GONE);
            stopNameLayout.setVisibility(View.GONE);
            nearby_item_single_relative.setVisibility(View.VISIBLE);
            // Type "2" shows the collect view and puts favIcon to the right of the line name.
            nearby_collect.setVisibility(View.VISIBLE);

            single_line_name.setText(nearby.getLineName());
            single_line_name.setCompoundDrawables(null, null, favIcon, null);

            single_stopName_tv.setText("开往-" + nearby.getNextStopName());

            int distance = nearby.getDistance();
            setDistanceText(imageSingle, single_bus_distance_tv, distance);
        } else if ("3".equals(type)) {
            // With both line ids set, the up section shows direction 0 (NextStopName0, Distance0)
            // and the down section shows direction 1.
            if (LineIdValidator.isNotEmpty(nearby.getLineId0()) && LineIdValidator.isNotEmpty(nearby.getLineId1())) {
                lineItemLayout.setVisibility(View.VISIBLE);
                stopNameLayout.setVisibility(View.GONE);
                nearby_item_single_relative.setVisibility(View.GONE);
                nearby_item_line_name.setText(nearby.getLineName());
                upLine_stopName_tv.setText("开往-" + nearby.getNextStopName0());
                setDistanceText(imageUp, upLine_bus_distance_tv, nearby.getDistance0());
                downLine_stopName_tv.setText("开往-" + nearby.getNextStopName1());
                setDistanceText(imageDown, downLine_bus_distance_tv, nearby.getDistance1());
            } else {
                // With one id, the single section is used without the collect view or icon. If
                // both ids are empty, neither inner branch runs and the destination and distance
                // text are left untouched.
                lineItemLayout.setVisibility(View.GONE);
                stopNameLayout.setVisibility(View.GONE);
                nearby_item_single_relative.setVisibility(View.VISIBLE);
                nearby_collect.setVisibility(View.GONE);
                single_line_name.setText(nearby.getLineName());
                single_line_name.setCompoundDrawables(null, null, null, null);
                if (LineIdValidator.isEmpty(nearby.getLineId0()) && LineIdValidator.isNotEmpty(nearby.getLineId1())) {
                    single_stopName_tv.setText("开往-" + nearby.getNextStopName1());
                    int distance = nearby.getDistance1();
                    setDistanceText(imageSingle, single_bus_distance_tv, distance);
                } else if (LineIdValidator.isNotEmpty(nearby.getLineId0()) && LineIdValidator.isEmpty(nearby.getLineId1())) {
                    single_stopName_tv.setText("开往-" + nearby.getNextStopName0());
                    int distance = nearby.getDistance0();
                    setDistanceText(imageSingle, single_bus_distance_tv, distance);
                }
            }
        } else if ("4".equals(type)) {
            lineItemLayout.setVisibility(View.GONE);
            nearby_item_single_relative.setVisibility(View.GONE);
            stopNameLayout.setVisibility(View.VISIBLE);
            stopName.setVisibility(View.VISIBLE);
            stopName.setText(nearby.getStopName());
            // A new drawable is loaded on every type "4" bind; its bounds are needed for
            // setCompoundDrawables. The metres text is hidden for this type.
            Drawable drawable = activity.getResources().getDrawable(R.drawable.bus_icon_orange);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            stopName.setCompoundDrawables(drawable, null, null, null);
            distanceHowFarMainNum.setVisibility(View.GONE);

        }


        // For type "3", the whole-row listener is cleared so that taps land only on the direction
        // sections. handleItemClick is therefore never reached for these rows from here.
        if (TextUtils.equals("3", nearby.getType())) {
            holder.convertView.setOnClickListener(null);
            if (LineIdValidator.isNotEmpty(nearby.getLineId0()) && LineIdValidator.isNotEmpty(nearby.getLineId1())) {
                // Each direction section opens its own line id together with the row's stop name
                // and coordinates.
                nearby_item_on_relative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BusLine busLine = new BusLine();
                        busLine.setDirection(0);
                        busLine.setLineId(nearby.getLineId0());
                        busLine.setLineName(nearby.getLineName());
                        if (busLine == null) {
                            return;
                        }
                        StopUtils.openLineDetail(activity, busLine.getLineId(), nearby.getStopName(), nearby.getJingdu(), nearby.getWeidu(), databaseHelper);
                    }
                });
                nearby_offon_relative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BusLine busLine = new BusLine();
                        busLine.setDirection(1);
                        busLine.setLineId(nearby.getLineId1());
                        busLine.setLineName(nearby.getLineName());
                        if (busLine == null) {
                            return;
                        }
                        StopUtils.openLineDetail(activity, busLine.getLineId(), nearby.getStopName(), nearby.getJingdu(), nearby.getWeidu(), databaseHelper);
                    }
                });
            } else {
                // The id to open is chosen at tap time from whichever single id is set; if both
                // are empty, the tap does nothing.
                nearby_item_single_relative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (LineIdValidator.isEmpty(nearby.getLineId0()) && LineIdValidator.isNotEmpty(nearby.getLineId1())) {
                            StopUtils.openLineDetail(activity, nearby.getLineId1(), nearby.getStopName(), nearby.getJingdu(), nearby.getWeidu(), databaseHelper);
                        } else if (LineIdValidator.isNotEmpty(nearby.getLineId0()) && LineIdValidator.isEmpty(nearby.getLineId1())) {
                            StopUtils.openLineDetail(activity, nearby.getLineId0(), nearby.getStopName(), nearby.getJingdu(), nearby.getWeidu(), databaseHelper);
                        }
                    }
                });
            }
        } else {
            // Other types route through handleItemClick. The single section's listener from an
            // earlier type "3" row is cleared so the tap reaches the whole row.
            nearby_item_single_relative.setOnClickListener(null);
            nearby_item_single_relative.setClickable(false);
            holder.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleItemClick(nearby);
                }
            });
        }
        // Only the row whose position equals lastLineIndex shows the divider.
        near_head_divider.setVisibility(position == lastLineIndex ? View.VISIBLE : View.GONE);
    }

    /**
     * The base adapter's binding hook; all the work is in bindItem.
     */
    @Override
    public void convert(BaseRecycleViewHolder holder, Nearby item, int position) {
        bindItem(holder, item, position);
    }
}
