/*
 * Turns one BusPath into a flat list of TransSegments and shows them as route-detail rows.
 * buildSegments walks the path's steps in order and emits one segment per walking instruction,
 * then one per bus line of that step, each with a type, a distance label and an HTML-styled
 * description. getView picks the row icon from the segment type and hides the left connector on
 * the first row and the right connector on the last. setPath must be called before rows exist;
 * until then segments is null and getCount is 0.
 */
package com.fenvolin.bus.homemodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkStep;
import com.fenvolin.bus.homemodule.R;

import java.util.LinkedList;
import java.util.List;

public class TransDetailAdapter extends BaseAdapter {

    /**
     * Replaced as a whole by setPath and never edited in place.
     */
    private List<TransSegment> segments;

    private LayoutInflater inflater;

    private Context context;

    public TransDetailAdapter(Context context) {
        super();
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        inflater = ((Activity) this.context).getLayoutInflater();
    }

    /**
     * Each step adds its walking sub-steps before its bus lines, so the walk to a stop comes
     * before the ride from it. Example: a step with two walk sub-steps and one bus line yields
     * three segments in that order.
     */
    private List<TransSegment> buildSegments(BusPath path, String destStopName) {
        List<TransSegment> listTransSegments = new LinkedList<>();

        for (int i = 0; i < path.getSteps().size(); i++) {
            BusStep step = path.getSteps().get(i);
            RouteBusWalkItem walk = step.getWalk();
            if (walk != null) {
                List<WalkStep> walkSteps = walk.getSteps();
                for (WalkStep walkStep : walkSteps) {
                    TransSegment segment = new TransSegment();
                    // Type 0 marks a walking segment; its distance is labelled in metres, e.g. 120
                    // gives "120米".
                    segment.setType(0);
                    segment.setDistance(walkStep.getDistance() + "米");
                    // Wraps the first "到达" of the instruction in an orange font tag, then parses
                    // the whole string as HTML.
                    segment.setDescription(Html.fromHtml(highlightKeywords(walkStep.getInstruction(), "#f99120",
                            "到达"
                    )));
                    listTransSegments.add(segment);
                }
            }
            List<RouteBusLineItem> listRouteBusLineItem = step.getBusLines();
            if (listRouteBusLineItem != null) {
                if (listRouteBusLineItem.size() > 0) {
                    for (RouteBusLineItem item : listRouteBusLineItem) {
                        TransSegment segment = new TransSegment();
                        // The label counts the stops passed plus one, so 4 stations passed gives
                        // "5站".
                        segment.setDistance((item.getPassStationNum() + 1) + "站");
                        String lineName = item.getBusLineName();
                        if (!TextUtils.isEmpty(lineName)) {
                            // Names containing "路" become type 1 and are cut just after the first
                            // "路", e.g. "12路(A-B)" gives "12路". Names with "线" but no "路" become
                            // type 2. Empty names, or names with neither character, keep the
                            // default type 0 and are used in full.
                            if (lineName.contains("路")) {
                                segment.setType(1);
                                lineName = lineName.substring(0, lineName.indexOf("路") + 1);
                            } else if (lineName.contains("线")) {
                                segment.setType(2);
                                lineName = lineName.substring(0, lineName.indexOf("线") + 1);
                            }
                        }
                        // Description reads "乘坐", the line name, "到达" and then the arrival station
                        // in orange.
                        segment.setDescription(Html.fromHtml("乘坐" + lineName + "到达<font color=#f99120>" + item
                                .getArrivalBusStation()
                                .getBusStationName() + "</font>"
                        ));
                        listTransSegments.add(segment);
                    }
                }
            }
        }
        return listTransSegments;
    }

    public TransSegment getSegment(int position) {
        return segments.get(position);
    }

    /**
     * For each keyword present in str, wraps its first occurrence in a font tag of the given
     * colour. Example: "步行100米到达A" with "到达" gives "步行100米<font color='#f99120'>到达</font>A". The
     * closing tag's position is found after the opening tag is inserted, so it lands right after
     * the keyword.
     */
    public String highlightKeywords(String str, String color, String... keywords) {
        StringBuffer sb = new StringBuffer(str);
        for (int i = 0; i < keywords.length; i++) {
            if (str.contains(keywords[i])) {
                sb.insert(sb.indexOf(keywords[i]), "<font color='" + color + "'>");
                sb.insert(sb.indexOf(keywords[i]) + keywords[i].length(), "</font>");
            }
        }
        return sb.toString();
    }

    /**
     * Replaces all segments without notifying; the caller must call notifyDataSetChanged. The
     * destStopName argument is not used in building.
     */
    public void setPath(BusPath path, String destStopName) {
        segments = buildSegments(path, destStopName);
    }

    @Override
    public int getCount() {
        if (segments == null) {
            return 0;
        } else {
            return segments.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return getSegment(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TransDetailViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_trans_detail, null);
            holder = new TransDetailViewHolder();
            holder.iconLeft = (TextView) convertView.findViewById(R.id.plan_type_img1);
            holder.iconMiddle = (TextView) convertView.findViewById(R.id.plan_type_img2);
            holder.iconRight = (TextView) convertView.findViewById(R.id.plan_type_img3);
            holder.distanceView = (TextView) convertView.findViewById(R.id.distance_text);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.discrible_text);
            convertView.setTag(holder);
        } else {
            holder = (TransDetailViewHolder) convertView.getTag();
        }
        TransSegment segment = getSegment(i);
        // Type 0 picks the walk icon, 1 the bus icon, and any other value the trans_way_bus icon.
        int backID = R.drawable.trans_walk;
        if (0 == segment.getType()) {
            backID = R.drawable.trans_walk;
        } else if (1 == segment.getType()) {
            backID = R.drawable.trans_bus;
        } else {
            backID = R.drawable.trans_way_bus;
        }
        // Every branch sets both side connectors because rows are recycled. A list with one row
        // takes only the first branch, so its right connector stays visible.
        if (i == 0) {
            holder.iconLeft.setVisibility(View.INVISIBLE);
            holder.iconMiddle.setBackgroundResource(backID);
            holder.iconRight.setVisibility(View.VISIBLE);
        } else if (getCount() - 1 == i) {
            holder.iconLeft.setVisibility(View.VISIBLE);
            holder.iconMiddle.setBackgroundResource(backID);
            holder.iconRight.setVisibility(View.INVISIBLE);
        } else {
            holder.iconLeft.setVisibility(View.VISIBLE);
            holder.iconMiddle.setBackgroundResource(backID);
            holder.iconRight.setVisibility(View.VISIBLE);
        }
        holder.descriptionView.setText(segment.getDescription());
        holder.distanceView.setText(segment.getDistance());
        return convertView;
    }

    class TransDetailViewHolder {
        private TextView iconLeft;
        private TextView iconMiddle;
        private TextView iconRight;
        private TextView distanceView;
        private TextView descriptionView;
    }

    /**
     * Holds one row of the route: type 0 for walking, 1 for a "路" line and 2 for a "线" line, along
     * with the distance label and styled description.
     */
    class TransSegment {
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        private Spanned description;
        private String distance;

        public void setDescription(Spanned description) {
            this.description = description;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public Spanned getDescription() {
            return description;
        }

        public String getDistance() {
            return distance;
        }

    }

}
