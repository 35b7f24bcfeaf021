/*
 * Turns a bus route search result into list rows, or, in a second mode, shows saved start and end
 * pairs. setRouteResult stores the result and calls buildLinePlans, which makes one LinePlanBean
 * per path with an HTML title of line names, a summary line and tags marking the plans that are
 * best by time, walking, line count or cost. getView then draws those beans. setTransfers switches
 * to the saved-pairs mode, and the showTransfers flag decides which source getCount, getItem and
 * getView read. The route result must be a BusRouteResult before buildLinePlans runs, because it
 * is cast without a check.
 */
package com.fenvolin.bus.homemodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.entity.LinePlanBean;
import com.zt.publicmodule.core.model.Transfer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Each row inflates adapter_line_plan once, and a ViewHolder is kept in the view's tag so recycled
 * views skip the findViewById lookups.
 */
public class LinePlanAdapter extends BaseAdapter {

    private LayoutInflater inflater;// 得到一个LayoutInlfater对象用来导入布局
    private Context context;
    /**
     * Rebuilt from scratch on every buildLinePlans call. getView indexes it by row position, so it
     * holds one entry per path of routeResult, in path order.
     */
    private List<LinePlanBean> linePlans;
    /**
     * Held by reference, not copied, so clearTransfers empties the caller's own list.
     */
    private List<Transfer> transfers;
    /**
     * Typed as Object. buildLinePlans casts it to BusRouteResult unconditionally, while getCount,
     * getItem and getView check it with instanceof first.
     */
    private Object routeResult;
    /**
     * False means rows come from routeResult and linePlans; true means rows come from transfers.
     */
    private boolean showTransfers = false;
    AdapterListener listener;

    /**
     * Minimums over the current plans, written by buildLinePlans. They keep the last build's
     * values until the next build.
     */
    long minTimeMinutes;
    int minSteps;
    float minWalkDistance;
    float minCost;

    /**
     * Html.fromHtml calls this for every img tag in a plan title. The source is ignored, so every
     * tag becomes the same icon. Bounds are set to the intrinsic size because a drawable without
     * bounds would take no space in the text.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = context.getResources().
                    getDrawable(R.drawable.trans_stop_orientation);
            drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    /**
     * The context must be an Activity, since it is cast to one to get the inflater. Any other
     * Context throws ClassCastException.
     */
    public LinePlanAdapter(Context context) {
        this.context = context;
        inflater = ((Activity) context).getLayoutInflater();
        showTransfers = false;
    }


    /**
     * Needs setTransfers to have supplied a list first. It clears that list in place and stays in
     * transfers mode, so getCount reports one blank row.
     */
    public void clearTransfers() {
        transfers.clear();
        showTransfers = true;
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public interface AdapterListener {
    }

    /**
     * The result must be a BusRouteResult. buildLinePlans casts it, so another type throws
     * ClassCastException and null fails on getPaths.
     */
    public void setRouteResult(Object result, boolean showTransfers) {
        this.routeResult = null;
        this.routeResult = result;
        this.showTransfers = showTransfers;
        buildLinePlans();
    }

    /**
     * Switches to transfers mode without touching routeResult or linePlans, so setRouteResult with
     * false switches back to the old plans.
     */
    public void setTransfers(List<Transfer> transfers) {
        this.transfers = transfers;
        this.showTransfers = true;
    }

    public boolean isShowTransfers() {
        return showTransfers;
    }

    public List<Transfer> getTransfers() {
        return transfers;
    }

    /**
     * Makes one bean per path, then finds the minimum time, line count, walk distance and cost.
     * Each category's winner is tagged, and so is every plan sharing the winner's title.
     */
    public void buildLinePlans() {
        linePlans = new ArrayList<>();
        List<BusPath> paths = ((BusRouteResult) routeResult).getPaths();
        // With no paths, linePlans stays empty and the tagging block below is skipped.
        if (paths != null && paths.size() > 0) {
            for (BusPath busPath : paths) {
                int pathSize = busPath.getSteps().size();
                String title = "";
                // Counts every named line in every step, including alternative lines offered for
                // the same step, and is stored as the plan's steps.
                int busLineCount = 0;
                for (int j = 0; j < pathSize; j++) {
                    List<RouteBusLineItem> busLines = busPath.getSteps().get(j).getBusLines();
                    String stepLines = "";
                    // Steps with null or empty bus lines add nothing to the title, so walking legs
                    // never appear in it.
                    if (busLines != null && busLines.size() > 0) {
                        for (RouteBusLineItem busLineItem : busLines) {
                            if (busLineItem != null) {
                                String busLineName = busLineItem.getBusLineName();
                                if (!TextUtils.isEmpty(busLineName)) {
                                    if (busLineName.contains("(")) {
                                        // Everything from the first "(" onward is dropped, so
                                        // "5路(A-B)" becomes "5路".
                                        busLineName = busLineName.substring(0, busLineName.indexOf("("));
                                    }
                                    // Each name is prefixed with "/", so alternatives in one step
                                    // read "5路/8路".
                                    stepLines = stepLines + "/" + busLineName;
                                    ++busLineCount;
                                }
                            }
                        }
                        // Later steps lose their leading "/", but the first step keeps it so that
                        // the fixed-length cut after the loop removes it.
                        if (j > 0) {
                            if (stepLines.indexOf("/") == 0) {
                                stepLines = stepLines.substring(1, stepLines.length());
                            }
                        }
                        // Each step with bus lines is preceded by an img tag, which imageGetter
                        // draws as the stop icon between legs.
                        title = title + " <img src=''></img> " + stepLines;
                    }
                }
                // strips the leading icon together with the separator of the first line
                if (title.indexOf(" <img src=''></img>") == 0) {
                    // The literal includes its quote marks, so its length is 21: the 19-character
                    // tag, the following space and the first step's "/". For example, " <img
                    // src=''></img> /5路/8路 <img src=''></img> K1" becomes "5路/8路 <img
                    // src=''></img> K1".
                    title = title.substring("\" <img src=''></img>\"".length(), title.length());
                }
                LinePlanBean linePlanBean = new LinePlanBean();
                linePlanBean.setTitle(title);
                // Integer minutes, kilometres to two decimals, whole metres and the raw cost. For
                // example, a duration of 1850, distance 12340 and walk 420.7 give "约30分钟 • 12.34公里
                // • 步行420米".
                linePlanBean.setSubTitle("约" + busPath.getDuration() / 60 + "分钟" + " • " + new DecimalFormat("0.00").format(busPath.getDistance() / 1000.0) + "公里 • 步行" + (int) busPath.getWalkDistance() + "米 • 票价 " + " " + busPath.getCost() + " " + " 元");
                // Integer division truncates, so both 1850 and 1799 map to 30 and 29 respectively,
                // and the fastest comparison works on whole minutes.
                linePlanBean.setTimeMinutes(busPath.getDuration() / 60);
                linePlanBean.setSteps(busLineCount);
                linePlanBean.setWalkDistance(busPath.getWalkDistance());
                linePlanBean.setCost(busPath.getCost());
                linePlans.add(linePlanBean);
            }
        }
        if (linePlans != null && linePlans.size() > 0) {
            LinePlanBean firstPlan = linePlans.get(0);
            // Seeded from the first plan. Because of the <= tests, equal values simply reassign
            // the same minimum.
            minTimeMinutes = firstPlan.getTimeMinutes();
            minSteps = firstPlan.getSteps();
            minWalkDistance = firstPlan.getWalkDistance();
            minCost = firstPlan.getCost();

            for (int i = 0; i < linePlans.size(); i++) {
                if (linePlans.get(i).getTimeMinutes() <= minTimeMinutes) {
                    minTimeMinutes = linePlans.get(i).getTimeMinutes();
                }
                if (linePlans.get(i).getSteps() <= minSteps) {
                    minSteps = linePlans.get(i).getSteps();
                }
                if (linePlans.get(i).getWalkDistance() <= minWalkDistance) {
                    minWalkDistance = linePlans.get(i).getWalkDistance();
                }
                if (linePlans.get(i).getCost() <= minCost) {
                    minCost = linePlans.get(i).getCost();
                }
            }

            // The four lists collect every plan tied at each minimum, since no plan can fall below
            // it.
            List<LinePlanBean> linePlanTime = new ArrayList<>();
            List<LinePlanBean> linePlanWalkDistance = new ArrayList<>();
            List<LinePlanBean> linePlanSteps = new ArrayList<>();
            List<LinePlanBean> linePlanCost = new ArrayList<>();

            for (int i = 0; i < linePlans.size(); i++) {
                LinePlanBean linePlanBean = linePlans.get(i);
                // Because the minimum is at most every value, >= holds only on equality. The plan
                // that set the minimum always qualifies, so each list has at least one entry.
                if (minTimeMinutes >= linePlanBean.getTimeMinutes()) {
                    linePlanTime.add(linePlanBean);
                }

                if (minWalkDistance >= linePlanBean.getWalkDistance()) {
                    linePlanWalkDistance.add(linePlanBean);
                }

                if (minSteps >= linePlanBean.getSteps()) {
                    linePlanSteps.add(linePlanBean);
                }

                if (minCost >= linePlanBean.getCost()) {
                    linePlanCost.add(linePlanBean);
                }
            }

            // Ties on time go to the plan with fewer lines. Collections.sort is stable, so full
            // ties keep route order; for example, two 30-minute plans with 2 and 1 lines leave the
            // 1-line plan first.
            Collections.sort(linePlanTime, new Comparator<LinePlanBean>() {

                public int compare(LinePlanBean linePlanBean, LinePlanBean other) {
                    int steps = linePlanBean.getSteps();
                    int otherSteps = other.getSteps();
                    return steps - otherSteps;
                }
            });
            // Ties on walking, line count and cost all go to the shorter plan in whole minutes,
            // via an int subtraction of the truncated minute values.
            Collections.sort(linePlanWalkDistance, new Comparator<LinePlanBean>() {
                public int compare(LinePlanBean linePlanBean, LinePlanBean other) {
                    int minutes = (int) linePlanBean.getTimeMinutes();
                    int otherMinutes = (int) other.getTimeMinutes();
                    return minutes - otherMinutes;
                }
            });
            Collections.sort(linePlanSteps, new Comparator<LinePlanBean>() {
                public int compare(LinePlanBean linePlanBean, LinePlanBean other) {
                    int minutes = (int) linePlanBean.getTimeMinutes();
                    int otherMinutes = (int) other.getTimeMinutes();
                    return minutes - otherMinutes;
                }
            });
            Collections.sort(linePlanCost, new Comparator<LinePlanBean>() {
                public int compare(LinePlanBean linePlanBean, LinePlanBean other) {
                    int minutes = (int) linePlanBean.getTimeMinutes();
                    int otherMinutes = (int) other.getTimeMinutes();
                    return minutes - otherMinutes;
                }
            });

            // right tags: 0 fastest, 1 least walking, 2 fewest transfers, 3 cheapest
            if (linePlanTime.size() > 0) {
                // Winners are matched by title, not by identity, so every plan with the same line
                // sequence as the winner gets the tag too.
                LinePlanBean linePlanBean = linePlanTime.get(0);
                for (LinePlanBean plan : linePlans) {
                    if (plan.getTitle().equals(linePlanBean.getTitle())) {
                        // TextUtils.isEmpty treats a null tag as empty, so the first tag has no
                        // dash. Tags are appended in the order 0, 1, 2, 3, so a plan that wins
                        // both time and cost ends up as "0-3".
                        plan.setRightTag(TextUtils.isEmpty(plan.getRightTag()) ? "0" : plan.getRightTag() + "-0");
                    }
                }
            }

            if (linePlanWalkDistance.size() > 0) {
                LinePlanBean linePlanBean = linePlanWalkDistance.get(0);
                for (LinePlanBean plan : linePlans) {
                    if (plan.getTitle().equals(linePlanBean.getTitle())) {
                        plan.setRightTag(TextUtils.isEmpty(plan.getRightTag()) ? "1" : plan.getRightTag() + "-1");
                    }
                }
            }

            if (linePlanSteps.size() > 0) {
                LinePlanBean linePlanBean = linePlanSteps.get(0);
                for (LinePlanBean plan : linePlans) {
                    if (plan.getTitle().equals(linePlanBean.getTitle())) {
                        plan.setRightTag(TextUtils.isEmpty(plan.getRightTag()) ? "2" : plan.getRightTag() + "-2");
                    }
                }
            }

            if (linePlanCost.size() > 0) {
                LinePlanBean linePlanBean = linePlanCost.get(0);
                for (LinePlanBean plan : linePlans) {
                    if (plan.getTitle().equals(linePlanBean.getTitle())) {
                        plan.setRightTag(TextUtils.isEmpty(plan.getRightTag()) ? "3" : plan.getRightTag() + "-3");
                    }
                }
            }
        }
    }


    @Override
    public int getCount() {
        if (!showTransfers) {
            if (!(routeResult instanceof BusRouteResult)) {
                return 1;
            }

            if (routeResult == null) {
                return 1;
            }

            return ((BusRouteResult) routeResult).getPaths().size();
        }

        // A null or empty transfers list also gives one row, whose history layout getView hides.
        if (transfers == null) {
            return 1;
        }
        if (transfers.size() == 0) {
            return 1;
        }
        return transfers.size();
    }

    @Override
    public Object getItem(int position) {
        if (!showTransfers) {
            if (!(routeResult instanceof BusRouteResult)) {
                return null;
            }

            if (routeResult == null) {
                return 0;
            }

            return ((BusRouteResult) routeResult).getPaths().get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh view gets its holder filled and stored as the tag. A recycled view reuses the
        // holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_line_plan, null);
            holder.linePlanTail = (RelativeLayout) convertView.findViewById(R.id.line_plan_tail);
            holder.describeView = (TextView) convertView.findViewById(R.id.discribleView);
            holder.distanceView = (TextView) convertView.findViewById(R.id.distanceView);
            holder.lineOneType = (ImageView) convertView.findViewById(R.id.line_one_type);
            holder.lineTwoType = (ImageView) convertView.findViewById(R.id.line_two_type);
            holder.lineThreeType = (ImageView) convertView.findViewById(R.id.line_three_type);
            holder.lineFourType = (ImageView) convertView.findViewById(R.id.line_four_type);
            holder.lineChange = (ImageView) convertView.findViewById(R.id.line_change);
            holder.historyStart = (TextView) convertView.findViewById(R.id.histroy_start);
            holder.historyEnd = (TextView) convertView.findViewById(R.id.histroy_end);
            holder.historyLayout = (LinearLayout) convertView.findViewById(R.id.linear_history);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every visibility is set on each bind, because a recycled view may still show state from
        // another row or the other mode.
        if (!showTransfers) {
            holder.linePlanTail.setVisibility(View.VISIBLE);
            holder.historyLayout.setVisibility(View.GONE);
            if (routeResult instanceof BusRouteResult) {
                // The title's img tags become stop icons through imageGetter, and the text between
                // them is the line names.
                holder.describeView.setText(Html.fromHtml(linePlans.get(position).getTitle(), imageGetter, null));
                holder.distanceView.setText(linePlans.get(position).getSubTitle());
                if (!TextUtils.isEmpty(linePlans.get(position).getRightTag())) {
                    String rightTag = linePlans.get(position).getRightTag();
                    final LinePlanBean linePlanBean = linePlans.get(position);
                    // Tags are single digits, so string sorting equals numeric order. Since they
                    // are appended in ascending order anyway, "3" can only come last.
                    String[] rightTags = rightTag.split("-");
                    Arrays.sort(rightTags);
                    if (rightTags != null && rightTags.length > 0) {
                        // All four slots are reset first. Slots are then filled from left to right
                        // in tag order: "0" is the fastest icon, "1" the least-walking icon and
                        // "2" the fewest-lines icon.
                        if (rightTags.length == 1) {
                            holder.lineOneType.setVisibility(View.VISIBLE);
                            holder.lineTwoType.setVisibility(View.GONE);
                            holder.lineThreeType.setVisibility(View.GONE);
                            holder.lineFourType.setVisibility(View.GONE);
                            switch (rightTags[0]) {
                                case "0":
                                    holder.lineOneType.setVisibility(View.VISIBLE);
                                    holder.lineOneType.setImageResource(R.drawable.line_plan_fastest);
                                    break;
                                case "1":
                                    holder.lineOneType.setVisibility(View.VISIBLE);
                                    holder.lineOneType.setImageResource(R.drawable.line_plan_walk_least);
                                    break;
                                case "2":
                                    holder.lineOneType.setVisibility(View.VISIBLE);
                                    holder.lineOneType.setImageResource(R.drawable.line_plan_trans_least);
                                    break;
                                case "3":
                                    // Tag "3" leaves its slot hidden even though an image is set,
                                    // so a plan tagged only "3" shows no icon at all.
                                    holder.lineOneType.setVisibility(View.GONE);
                                    holder.lineOneType.setImageResource(R.drawable.line_plan_cost_least);
                                    break;
                            }
                        } else if (rightTags.length == 2) {
                            holder.lineOneType.setVisibility(View.VISIBLE);
                            holder.lineTwoType.setVisibility(View.VISIBLE);
                            holder.lineThreeType.setVisibility(View.GONE);
                            holder.lineFourType.setVisibility(View.GONE);
                            if (rightTags[0].equals("0")) {
                                holder.lineOneType.setImageResource(R.drawable.line_plan_fastest);
                            } else if (rightTags[0].equals("1")) {
                                holder.lineOneType.setImageResource(R.drawable.line_plan_walk_least);
                            } else if (rightTags[0].equals("2")) {
                                holder.lineOneType.setImageResource(R.drawable.line_plan_trans_least);
                            } else if (rightTags[0].equals("3")) {
                                holder.lineOneType.setVisibility(View.GONE);
                            }
                            if (rightTags[1].equals("0")) {
                                holder.lineTwoType.setImageResource(R.drawable.line_plan_fastest);
                            } else if (rightTags[1].equals("1")) {
                                holder.lineTwoType.setImageResource(R.drawable.line_plan_walk_least);
                            } else if (rightTags[1].equals("2")) {
                                holder.lineTwoType.setImageResource(R.drawable.line_plan_trans_least);
                            } else if (rightTags[1].equals("3")) {
                                holder.lineTwoType.setVisibility(View.GONE);
                            }
                        } else if (rightTags.length == 3) {
                            holder.lineOneType.setVisibility(View.VISIBLE);
                            holder.lineTwoType.setVisibility(View.VISIBLE);
                            holder.lineThreeType.setVisibility(View.VISIBLE);
                            holder.lineFourType.setVisibility(View.GONE);
                            if (rightTags[0].equals("0")) {
                                holder.lineOneType.setImageResource(R.drawable.line_plan_fastest);
                            } else if (rightTags[0].equals("1")) {
                                holder.lineOneType.setImageResource(R.drawable.line_plan_walk_least);
                            } else if (rightTags[0].equals("2")) {
                                holder.lineOneType.setImageResource(R.drawable.line_plan_trans_least);
                            } else if (rightTags[0].equals("3")) {
                                holder.lineOneType.setVisibility(View.GONE);
                            }
                            if (rightTags[1].equals("0")) {
                                holder.lineTwoType.setImageResource(R.drawable.line_plan_fastest);
                            } else if (rightTags[1].equals("1")) {
                                holder.lineTwoType.setImageResource(R.drawable.line_plan_walk_least);
                            } else if (rightTags[1].equals("2")) {
                                holder.lineTwoType.setImageResource(R.drawable.line_plan_trans_least);
                            } else if (rightTags[1].equals("3")) {
                                holder.lineTwoType.setVisibility(View.GONE);
                            }
                            if (rightTags[2].equals("0")) {
                                holder.lineThreeType.setImageResource(R.drawable.line_plan_fastest);
                            } else if (rightTags[2].equals("1")) {
                                holder.lineThreeType.setImageResource(R.drawable.line_plan_walk_least);
                            } else if (rightTags[2].equals("2")) {
                                holder.lineThreeType.setImageResource(R.drawable.line_plan_trans_least);
                            } else if (rightTags[2].equals("3")) {
                                holder.lineThreeType.setVisibility(View.GONE);
                            }
                        } else if (rightTags.length == 4) {
                            holder.lineOneType.setVisibility(View.VISIBLE);
                            holder.lineTwoType.setVisibility(View.VISIBLE);
                            holder.lineThreeType.setVisibility(View.VISIBLE);
                            holder.lineFourType.setVisibility(View.VISIBLE);
                            if (rightTags[0].equals("0")) {
                                holder.lineOneType.setImageResource(R.drawable.line_plan_fastest);
                            } else if (rightTags[0].equals("1")) {
                                holder.lineOneType.setImageResource(R.drawable.line_plan_walk_least);
                            } else if (rightTags[0].equals("2")) {
                                holder.lineOneType.setImageResource(R.drawable.line_plan_trans_least);
                            } else if (rightTags[0].equals("3")) {
                                holder.lineOneType.setVisibility(View.GONE);
                                holder.lineOneType.setImageResource(R.drawable.line_plan_cost_least);
                            }

                            if (rightTags[1].equals("0")) {
                                holder.lineTwoType.setImageResource(R.drawable.line_plan_fastest);
                            } else if (rightTags[1].equals("1")) {
                                holder.lineTwoType.setImageResource(R.drawable.line_plan_walk_least);
                            } else if (rightTags[1].equals("2")) {
                                holder.lineTwoType.setImageResource(R.drawable.line_plan_trans_least);
                            } else if (rightTags[1].equals("3")) {
                                holder.lineTwoType.setVisibility(View.GONE);
                            }

                            if (rightTags[2].equals("0")) {
                                holder.lineThreeType.setImageResource(R.drawable.line_plan_fastest);
                            } else if (rightTags[2].equals("1")) {
                                holder.lineThreeType.setImageResource(R.drawable.line_plan_walk_least);
                            } else if (rightTags[2].equals("2")) {
                                holder.lineThreeType.setImageResource(R.drawable.line_plan_trans_least);
                            } else if (rightTags[2].equals("3")) {
                                holder.lineThreeType.setVisibility(View.GONE);
                            }

                            if (rightTags[3].equals("0")) {
                                holder.lineFourType.setImageResource(R.drawable.line_plan_fastest);
                            } else if (rightTags[3].equals("1")) {
                                holder.lineFourType.setImageResource(R.drawable.line_plan_walk_least);
                            } else if (rightTags[3].equals("2")) {
                                holder.lineFourType.setImageResource(R.drawable.line_plan_trans_least);
                            } else if (rightTags[3].equals("3")) {
                                holder.lineFourType.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // A plan with no tag shows no icons. A recycled view may have had some
                    // visible, so all four are hidden explicitly.
                    holder.lineOneType.setVisibility(View.GONE);
                    holder.lineTwoType.setVisibility(View.GONE);
                    holder.lineThreeType.setVisibility(View.GONE);
                    holder.lineFourType.setVisibility(View.GONE);
                }
            }

            // True only for the placeholder row when routeResult is not a BusRouteResult. That row
            // returns early with the tail hidden.
            if (getItem(position) == null) {
                holder.linePlanTail.setVisibility(View.GONE);
                return convertView;
            }
        } else {
            // Transfers mode hides the route tail. An empty or null list leaves the single counted
            // row blank.
            holder.linePlanTail.setVisibility(View.GONE);
            if (transfers == null || transfers.size() <= 0) {
                holder.historyLayout.setVisibility(View.GONE);
            } else {
                holder.historyLayout.setVisibility(View.VISIBLE);
                // Here the count equals transfers.size(), so the position is always a valid index.
                Transfer transfer = transfers.get(position);
                holder.historyStart.setText(transfer.getStartPosition());
                holder.historyEnd.setText(transfer.getEndPosition());
            }
        }

        return convertView;
    }

    /**
     * Caches the row's child views so rebinding a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView distanceView, describeView;
        TextView historyStart, historyEnd;
        RelativeLayout linePlanTail;
        LinearLayout historyLayout;
        ImageView lineOneType;
        ImageView lineChange;
        ImageView lineTwoType;
        ImageView lineThreeType;
        ImageView lineFourType;
    }
}
