/*
 * Renders nearby-transit rows from Nearby items, where each item's type string picks which of
 * three sections in one shared row layout is visible: a stop header, a two-direction line block,
 * or a single-direction line block. getView binds a recycled or newly inflated row through a view
 * holder and starts the three signal icons as AnimationDrawables on every bind. setBuslineDistance
 * turns an integer distance code into status text for each direction. onReset scans the items for
 * the last type "3" entry and stores its index, which getView then uses to show the head divider
 * on that row only. Board and alight taps on two-direction rows go to the NearbyClickListener
 * given at construction.
 */
package com.fenvolin.bus.homemodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.bus.homemodule.R;
import com.zt.publicmodule.core.model.Nearby;
import com.zt.publicmodule.core.ui.common.BaseListAdapter;
import com.zt.publicmodule.core.util.LineIdValidator;

import java.util.List;

@Deprecated
public class NearbyAdapter extends BaseListAdapter<Nearby> {

    /**
     * May be null; both click handlers check it at click time, so taps are then ignored.
     */
    private NearbyClickListener clickListener;

    private LayoutInflater inflater;

    /**
     * Built once and shared by every row. setCompoundDrawables draws only within a drawable's
     * bounds, so the bounds are set right after loading.
     */
    private Drawable favIcon;
    /**
     * Row that shows the head divider. It starts at 0 and is changed only by onReset.
     */
    private int highlightIndex = 0;

    public NearbyAdapter(Context context, NearbyClickListener clickListener) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        inflater = ((Activity) context).getLayoutInflater();
        this.clickListener = clickListener;
        favIcon = context.getResources().getDrawable(R.drawable.fav_home);
        favIcon.setBounds(0, 0, favIcon.getMinimumWidth(), favIcon.getMinimumHeight());
    }

    @Override
    public void onReset() {
        // The last matching index wins: for item types ["1","3","2","3"] the loop ends with
        // highlightIndex 3. When no item has type "3", or the list is empty, the previous value is
        // kept.
        List<Nearby> items = getItems();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if ("3".equals(items.get(i).getType())) {
                    highlightIndex = i;
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        NearbyViewHolder holder;
        if (convertView == null) {
            // The findViewById lookups run only when a row is first inflated; reused rows take the
            // cached holder from the tag.
            convertView = inflater.inflate(R.layout.adapter_bus_stop, null);
            holder = new NearbyViewHolder();
            holder.stopNameLayout = (RelativeLayout) convertView
                    .findViewById(R.id.nearby_stopName_layout);
            holder.lineItemLayout = (LinearLayout) convertView.findViewById(R.id.nearby_line_item_layout);
            holder.stopNameView = (TextView) convertView
                    .findViewById(R.id.nearby_stopName_txt_tv);
            holder.stopDistanceView = (TextView) convertView
                    .findViewById(R.id.distance_howfar_main_num_tv);
            holder.lineNameView = (TextView) convertView
                    .findViewById(R.id.nearby_item_line_name);
            //上行开往哪个地铁站
            holder.upStopNameView = (TextView) convertView.findViewById(R.id.upline_stopName_tv);
            //上行距离
            holder.upDistanceView = (TextView) convertView.findViewById(R.id.upLine_bus_distance_tv);
            //下行开往地铁站
            holder.downStopNameView = (TextView) convertView.findViewById(R.id.downline_stopName_tv);
            //下行距离
            holder.downDistanceView = (TextView) convertView.findViewById(R.id.downLine_bus_distance_tv);

            // These two sections are only wired to the click callbacks in setClickListeners and
            // get no text.
            holder.onBoardLayout = (RelativeLayout) convertView.findViewById(R.id.nearby_item_on_relative);
            holder.alightLayout = (RelativeLayout) convertView.findViewById(R.id.nearby_item_off_relative);

            holder.singleLayout = (RelativeLayout) convertView.findViewById(R.id.nearby_item_single_relative);

            holder.singleLineNameView = (TextView) convertView.findViewById(R.id.single_line_name);

            holder.singleStopNameView = (TextView) convertView.findViewById(R.id.single_stopName_tv);

            holder.singleDistanceView = (TextView) convertView.findViewById(R.id.single_bus_distance_tv);

            holder.collectView = (ImageView) convertView.findViewById(R.id.nearby_collect);

            holder.autoStopView = (TextView) convertView.findViewById(R.id.auto_stop_iv);

            holder.firstSignal = (AppCompatImageView) convertView.findViewById(R.id.firstSignal);

            holder.secondSignal = (AppCompatImageView) convertView.findViewById(R.id.secondSignal);

            holder.thirdSignal = (AppCompatImageView) convertView.findViewById(R.id.threeSignal);
            holder.headDivider = convertView.findViewById(R.id.near_head_divider);
            convertView.setTag(holder);
        } else {
            holder = (NearbyViewHolder) convertView.getTag();
        }
        ((AnimationDrawable) holder.secondSignal.getDrawable()).start();
        ((AnimationDrawable) holder.firstSignal.getDrawable()).start();
        ((AnimationDrawable) holder.thirdSignal.getDrawable()).start();

        // Each type branch sets the visibility of every section it relies on, because a recycled
        // row may still show the sections of a different type.
        Nearby nearby = getItemAt(position);
        // Type "0" hides all three sections, leaving only the head divider logic below to act on
        // the row.
        if ("0".equals(nearby.getType())) {
            holder.stopNameLayout.setVisibility(View.GONE);
            holder.lineItemLayout.setVisibility(View.GONE);
            holder.singleLayout.setVisibility(View.GONE);
        } else if ("1".equals(nearby.getType())) {
            holder.lineItemLayout.setVisibility(View.GONE);
            holder.singleLayout.setVisibility(View.GONE);
            holder.stopNameLayout.setVisibility(View.VISIBLE);
            // Both branches set the text size and the auto-stop marker, since a reused row may
            // carry the 18sp setting from position 0.
            if (position == 0){
                holder.stopNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                holder.autoStopView.setVisibility(View.VISIBLE);
            }else {
                holder.autoStopView.setVisibility(View.GONE);
                holder.stopNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            holder.stopNameView.setText(nearby.getStopName());
            // Clears the bus icon that a type "4" bind may have left on this reused text view.
            holder.stopNameView.setCompoundDrawables(null, null, null, null);
            holder.stopDistanceView.setVisibility(View.VISIBLE);
            // Distance is shown in metres, e.g. 250 becomes "250m".
            holder.stopDistanceView.setText(nearby.getDistance() + "m");
        } else if ("2".equals(nearby.getType())) {
            holder.lineItemLayout.setVisibility(View.GONE);
            holder.stopNameLayout.setVisibility(View.GONE);
            holder.singleLayout.setVisibility(View.VISIBLE);
            // Re-shown here because the single-direction branch of type "3" hides the same icon on
            // rows that may be recycled into this one.
            holder.collectView.setVisibility(View.VISIBLE);
            holder.singleLineNameView.setText(nearby.getLineName() + "路");
            holder.singleLineNameView.setCompoundDrawables(null, null, favIcon, null);
            holder.singleStopNameView.setText("开往-" + nearby.getNextStopName());

            // Single-direction rows always use thirdSignal, while the two-direction block uses the
            // first and second signals.
            setBuslineDistance(holder.thirdSignal, holder.singleDistanceView, nearby.getDistance());

        } else if ("3".equals(nearby.getType())) {
            // Both line ids present selects the two-direction block. Otherwise the single block
            // shows whichever direction has an id.
            if (LineIdValidator.isNotEmpty(nearby.getLineId0()) && LineIdValidator.isNotEmpty(nearby.getLineId1())) {
                holder.lineItemLayout.setVisibility(View.VISIBLE);
                holder.stopNameLayout.setVisibility(View.GONE);
                holder.singleLayout.setVisibility(View.GONE);
                // Listeners are rebound on every bind so that a recycled row reports its current
                // item, not the one it first displayed.
                holder.setClickListeners(nearby);
                holder.lineNameView.setText(nearby.getLineName() + "路");

                holder.upStopNameView.setText("开往-" + nearby.getNextStopName0());
                // The up direction pairs with firstSignal and the down direction with
                // secondSignal.
                setBuslineDistance(holder.firstSignal, holder.upDistanceView, nearby.getDistance0());

                holder.downStopNameView.setText("开往-" + nearby.getNextStopName1());
                setBuslineDistance(holder.secondSignal, holder.downDistanceView, nearby.getDistance1());
            } else {
                holder.lineItemLayout.setVisibility(View.GONE);
                holder.stopNameLayout.setVisibility(View.GONE);
                holder.singleLayout.setVisibility(View.VISIBLE);
                holder.collectView.setVisibility(View.GONE);
                holder.singleLineNameView.setText(nearby.getLineName() + "路");
                holder.singleLineNameView.setCompoundDrawables(null, null, null, null);
                // When both ids are empty, neither inner branch runs, so the stop and distance
                // text of the single block are left as they were.
                if (LineIdValidator.isEmpty(nearby.getLineId0()) && LineIdValidator.isNotEmpty(nearby.getLineId1())) {
                    holder.singleStopNameView.setText("开往-" + nearby.getNextStopName1());
                    setBuslineDistance(holder.thirdSignal, holder.singleDistanceView, nearby.getDistance1());
                } else if (LineIdValidator.isNotEmpty(nearby.getLineId0()) && LineIdValidator.isEmpty(nearby.getLineId1())) {
                    holder.singleStopNameView.setText("开往-" + nearby.getNextStopName0());
                    setBuslineDistance(holder.thirdSignal, holder.singleDistanceView, nearby.getDistance0());
                }
            }
        } else if ("4".equals(nearby.getType())) {
            holder.lineItemLayout.setVisibility(View.GONE);
            holder.singleLayout.setVisibility(View.GONE);
            holder.stopNameLayout.setVisibility(View.VISIBLE);
            holder.stopNameView.setText(nearby.getStopName());

            // Unlike favIcon, this drawable is loaded and bounded again on each bind of a type "4"
            // row.
            Drawable busIcon = context.getResources().getDrawable(R.drawable.bus_icon_orange);
            busIcon.setBounds(0, 0, busIcon.getMinimumWidth(), busIcon.getMinimumHeight());
            holder.stopNameView.setCompoundDrawables(busIcon, null, null, null);

            // Type "4" rows show the stop name with a bus icon but no distance and no auto-stop
            // marker.
            holder.stopDistanceView.setVisibility(View.GONE);
            holder.autoStopView.setVisibility(View.GONE);

        }
        // Set both ways so that a reused row drops a divider it showed at its old position.
        if(position == highlightIndex) {
            holder.headDivider.setVisibility(View.VISIBLE);
        }else{
            holder.headDivider.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Maps a distance code to text in dis_view: -2 shows "未发车" in #333333, -3 shows "无数据" in
     * #999999, -1 shows "将至" and 0 shows "已到" in orange, and any other value n shows " n站", e.g. 3
     * gives " 3站". The last three are coloured through HTML font tags.
     */
    private void setBuslineDistance(AppCompatImageView view, TextView dis_view, int disVal) {
        if (disVal == -2) {
            dis_view.setText("未发车");
            dis_view.setTextColor(Color.parseColor("#333333"));
        } else if (disVal == -3) {
            dis_view.setText("无数据");
            dis_view.setTextColor(Color.parseColor("#999999"));
        } else {
            String distance;
            if(disVal == -1){
                // In these branches the colour comes from the font tag; the view's own text
                // colour, possibly left grey by an earlier -2 or -3 bind, is not changed.
                distance = "<font color=#FF871D>将至</font>";
            }else if(disVal == 0){
                distance = "<font color=#FF871D>已到</font>";
            }else{
                distance = "<font color=#333333> "+disVal+"站</font>";
            }
            dis_view.setText(Html.fromHtml(distance));
        }
    }

    /**
     * Caches the child views of one inflated row and is stored as that row's tag.
     */
    protected class NearbyViewHolder {

        private TextView stopNameView;

        private TextView stopDistanceView;

        private TextView lineNameView;

        //上行开往哪个地铁站
        private TextView upStopNameView;

        //上行实时距离
        private TextView upDistanceView;

        //开往地铁站
        private TextView downStopNameView;

        //下行距离
        private TextView downDistanceView;

        private TextView singleLineNameView;

        private TextView singleStopNameView;

        private TextView singleDistanceView;

        private RelativeLayout stopNameLayout;
        private RelativeLayout onBoardLayout;
        private RelativeLayout alightLayout;
        private RelativeLayout singleLayout;

        private ImageView collectView;

        private TextView autoStopView;

        private LinearLayout lineItemLayout;

        private AppCompatImageView firstSignal;

        private AppCompatImageView secondSignal;

        private AppCompatImageView thirdSignal;

        private View headDivider;


        /**
         * Captures the current item in both listeners, so a click reports the Nearby bound most
         * recently to this holder.
         */
        public void setClickListeners(final Nearby nearby){

            onBoardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(clickListener != null)
                        clickListener.onBoardClick(nearby);
                }
            });

            alightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(clickListener != null)
                        clickListener.onAlightClick(nearby);
                }
            });

        }
    }

    /**
     * Callbacks for taps on the boarding and alighting sections of a two-direction row; each
     * receives the item bound to that row.
     */
    public interface NearbyClickListener{
        void onBoardClick(Nearby nearby);
        void onAlightClick(Nearby nearby);
    }
}
