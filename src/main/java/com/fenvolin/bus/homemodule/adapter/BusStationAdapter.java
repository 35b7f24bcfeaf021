/*
 * Shows one row per line near a station, giving the next stop and the distance for one direction
 * or for both. A row uses the two-direction layout only when LineIdValidator reports both the up
 * and down line ids as not empty. Otherwise it uses the single layout for whichever direction has
 * an id. setDistanceText turns distance codes into display text. Taps on the on and off areas of a
 * two-direction row go to the listener together with that row's station. setStations supplies the
 * list and leaves the refresh to the caller.
 */
package com.fenvolin.bus.homemodule.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.bus.homemodule.R;
import com.zt.publicmodule.core.model.BusStationDetail;
import com.zt.publicmodule.core.util.LineIdValidator;

import java.util.ArrayList;
import java.util.List;

public class BusStationAdapter extends BaseAdapter {

    private List<BusStationDetail> stations = new ArrayList<>();
    private Context context;
    private BusStationListener listener;

    /**
     * Receives the station of the row whose on or off area was tapped.
     */
    public interface BusStationListener {
        void onOnItemClick(BusStationDetail station);

        void onOffItemClick(BusStationDetail station);
    }

    public BusStationAdapter(Context context, BusStationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    class BusStationHolder {
        RelativeLayout onRelative;
        RelativeLayout offRelative;
        LinearLayout dualLineLayout;
        TextView lineNameView;
        TextView upStopNameView;
        TextView upDistanceView;
        TextView downStopNameView;
        TextView downDistanceView;
        LinearLayout singleLineLayout;
        TextView singleLineNameView;
        TextView singleStopNameView;
        TextView singleDistanceView;

        /**
         * The listeners are replaced on every bind, so a recycled row reports the station it now
         * shows. The listener is checked at click time, so with a null listener a tap does
         * nothing.
         */
        public void bindClickListeners(BusStationDetail station) {
            onRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onOnItemClick(station);
                    }
                }
            });
            offRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onOffItemClick(station);
                    }
                }
            });
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Zero and the negative values used here are status codes: -2 shows 未发车, -3 shows 无数据, and -1
     * and 0 show 将至 and 已到 in the same font color. Any other value is shown as a stop count, so 3
     * becomes " 3站".
     */
    private void setDistanceText(TextView textView, int distance) {
        CharSequence desc;
        if (distance == -2) {
            desc = "未发车";
        } else if (distance == -3) {
            desc = "无数据";
        } else if (distance == -1) {
            desc = Html.fromHtml("<font color=#ff5e0d>" + "将至" + "</font>");
        } else if (distance == 0) {
            desc = Html.fromHtml("<font color=#ff5e0d>" + "已到" + "</font>");
        } else {
            desc = Html.fromHtml("<font color=#33333>" + " " + distance + "站" + "</font>");
        }
        textView.setText(desc);
    }

    public void setStations(List<BusStationDetail> stations) {
        // Clears the old list first when a different list is passed, which also empties it for
        // anyone still holding it. This does not call notifyDataSetChanged, so the caller must
        // refresh the list.
        if (this.stations != null && this.stations != stations) {
            this.stations.clear();
        }
        this.stations = stations;
    }

    @Override
    public int getCount() {
        if (this.stations == null) {
            return 0;
        }
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list. getView uses this
        // method to read the row's station.
        return stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BusStationHolder holder;
        if (convertView == null) {
            holder = new BusStationHolder();
            // Inflated without a parent, once per new row. The holder then caches every child view
            // so recycled rows skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_bus_station_info, null);
            holder.onRelative = convertView.findViewById(R.id.nearby_item_on_relative);
            holder.offRelative = convertView.findViewById(R.id.nearby_item_off_relative);
            holder.dualLineLayout = convertView.findViewById(R.id.nearby_line_item_layout);
            holder.lineNameView = convertView.findViewById(R.id.nearby_item_line_name);
            holder.upStopNameView = convertView.findViewById(R.id.upline_stopName_tv);
            holder.upDistanceView = convertView.findViewById(R.id.upLine_bus_distance_tv);
            holder.downStopNameView = convertView.findViewById(R.id.downline_stopName_tv);
            holder.downDistanceView = convertView.findViewById(R.id.downLine_bus_distance_tv);
            holder.singleLineLayout = convertView.findViewById(R.id.nearby_item_single_relative);
            holder.singleLineNameView = convertView.findViewById(R.id.single_line_name);
            holder.singleStopNameView = convertView.findViewById(R.id.single_stopName_tv);
            holder.singleDistanceView = convertView.findViewById(R.id.single_bus_distance_tv);
            convertView.setTag(holder);
        } else {
            holder = (BusStationHolder) convertView.getTag();
        }
        BusStationDetail station = (BusStationDetail) getItem(position);
        // Only rows where both ids are present reach bindClickListeners, so the click areas are
        // bound only in this branch.
        if (LineIdValidator.isNotEmpty(station.getUpLineId()) && LineIdValidator.isNotEmpty(station.getDownLineId())) {
            holder.dualLineLayout.setVisibility(View.VISIBLE);
            holder.singleLineLayout.setVisibility(View.GONE);
            holder.bindClickListeners(station);
            holder.lineNameView.setText(station.getLineName());
            holder.upStopNameView.setText(station.getUpLineNextStationName());
            setDistanceText(holder.upDistanceView, station.getUpLineDistance());
            holder.downStopNameView.setText(station.getDownLineNextStationName());
            setDistanceText(holder.downDistanceView, station.getDownLineDistance());
        } else {
            holder.dualLineLayout.setVisibility(View.GONE);
            holder.singleLineLayout.setVisibility(View.VISIBLE);
            holder.singleLineNameView.setText(station.getLineName());
            //仅上行线路
            if (LineIdValidator.isNotEmpty(station.getUpLineId()) && LineIdValidator.isEmpty(station.getDownLineId())) {
                holder.singleStopNameView.setText(station.getUpLineNextStationName());
                setDistanceText(holder.singleDistanceView, station.getUpLineDistance());
            } else if (LineIdValidator.isEmpty(station.getUpLineId()) && LineIdValidator.isNotEmpty(station.getDownLineId())) {
                //仅下行线路
                holder.singleStopNameView.setText(station.getDownLineNextStationName());
                setDistanceText(holder.singleDistanceView, station.getDownLineDistance());
            }
        }
        return convertView;
    }
}
