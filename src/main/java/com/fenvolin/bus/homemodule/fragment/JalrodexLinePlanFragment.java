/*
 * Plans bus trips between a start and an end point, showing either saved trip history or computed
 * plans in one RecyclerView adapter and switching between them with the adapter's transfer mode.
 * The start defaults to the device location from AppConfig. Both points can be picked through
 * SearchPoiActivity, swapped, or restored from a history entry, and each of these paths can end in
 * searchRoute. searchRoute starts an asynchronous AMap bus query whose listener, registered in
 * onCreateView, passes the result to showRouteResult. showRouteResult builds one LinePlanBean per
 * path and tags the best plans by time, walking, line count and cost. startLatLng, endLatLng and
 * the two header labels are the state that every path reads and writes.
 */
package com.fenvolin.bus.homemodule.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.LinePlanAdapter;
import com.fenvolin.bus.homemodule.adapter.JalrodexLinePlanAdapter;
import com.fenvolin.bus.homemodule.entity.LinePlanBean;
import com.fenvolin.bus.homemodule.ui.SearchPoiActivity;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.database.BusDataManager;
import com.zt.publicmodule.core.database.SettingPreferences;
import com.zt.publicmodule.core.model.MessageEvent;
import com.zt.publicmodule.core.model.Transfer;
import com.zt.publicmodule.core.util.DateUtil;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.widget.BaseFragment;
import com.zt.publicmodule.core.widget.DialogWaiting;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JalrodexLinePlanFragment extends BaseFragment implements
 LinePlanAdapter.AdapterListener, JalrodexLinePlanAdapter.OnHistoryClickListener,
        JalrodexHomeFragment.ScrollAwareFragment {

    public Context activityContext;
    private JalrodexLinePlanAdapter linePlanAdapter;
    /**
     * Created with its listener in onCreateView; searchRoute relies on it, so a search can only
     * run after the view has been created.
     */
    private RouteSearch routeSearch;
    /**
     * Both points stay null until known, and searches and history saves run only when both are
     * set.
     */
    private LatLng startLatLng;
    private LatLng endLatLng;
    /**
     * Shown by searchRoute and dismissed by the bus-search callback or by a type-2 location event;
     * onCreateView also builds it when no location is known yet.
     */
    private DialogWaiting waitingDialog;
    private SettingPreferences settings;
    /**
     * Footer placed under the history list; clicking it wipes the stored transfers.
     */
    private View footView;
    private RecyclerView recyclerView;
    private TextView upLineStopNameView;
    private TextView downLineStopNameView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("JalrodexLinePlanFragment", "onCreate");
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d("JalrodexLinePlanFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("JalrodexLinePlanFragment", "onCreateView");

        View view = getViews(inflater, R.layout.fragment_line_plan_new, container, false);

        // Coordinates of zero or below count as no location fix, so the start stays null and a
        // type-0 MessageEvent is posted instead.
        if (AppConfig.longitude > 0 && AppConfig.latitude > 0) {
            startLatLng = new LatLng(AppConfig.latitude, AppConfig.longitude);
        } else {
            waitingDialog = DialogWaiting.build(getActivity());

            EventBus.getDefault().post(new MessageEvent(0));
        }


        activityContext = getActivity();
        settings = new SettingPreferences(databaseHelper);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_line_plan);

        footView = getActivity().getLayoutInflater().inflate(R.layout.foot_trans_lineplan_history, null);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adapter rows are cleared only when BusDataManager.clearTransfers returns true.
                if (BusDataManager.clearTransfers(databaseHelper)) {
                    linePlanAdapter.clearTransfers();
                }
            }
        });
        // The adapter must exist before initHeadView, which attaches the header to it, and it
        // starts in transfer mode so the history list shows first.
        linePlanAdapter = new JalrodexLinePlanAdapter(getActivity());
        linePlanAdapter.setTransferMode(true);
        linePlanAdapter.setOnHistoryClickListener(this);
        initHeadView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(linePlanAdapter);

        routeSearch = new RouteSearch(getActivity());
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult result, int code) {

                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                }

                // A result without paths is treated as a too-short trip: in transfer mode the
                // history list is left as it is, otherwise the plan list is emptied.
                if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                    linePlanAdapter.removeFooterView();
                    // The full result is kept in AppConfig's cache as well as being shown.
                    AppConfig.setCachedObject(result);
                    JalrodexLinePlanFragment.this.showRouteResult(result);
                } else {
                    ToastUtil.showToast("查询起点终点距离过短，请重新输入");

                    if (!linePlanAdapter.getTransferMode()) {
                        linePlanAdapter.setLinePlans(new ArrayList());
                        linePlanAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });

        // Saved transfers and the clear footer appear only when at least one transfer exists.
        List<Transfer> transfers = BusDataManager.getTransfers(databaseHelper);

        if (transfers != null && transfers.size() > 0) {
            linePlanAdapter.setFooterView(footView);
            linePlanAdapter.setTransfers(transfers);
        }

        return view;
    }

    /**
     * 初始化Head头部View
     */
    private void initHeadView() {
        // The start label opens SearchPoiActivity with titleFlag "0" and the destination label
        // with titleFlag "1", both from the host activity with request code 0; onActivityResult
        // tells the picked point apart by result code.
        View headView = getActivity().getLayoutInflater().inflate(R.layout.view_line_plan_head, null);
        upLineStopNameView = (TextView) headView.findViewById(R.id.upline_stopName_tv);
        downLineStopNameView = (TextView) headView.findViewById(R.id.downline_stopName_tv);
        ImageView lineChange = (ImageView) headView.findViewById(R.id.line_change);
        downLineStopNameView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchPoiActivity.class);
                intent.putExtra("titleFlag", "1");
                getActivity().startActivityForResult(intent, 0);
            }
        });

        upLineStopNameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchPoiActivity.class);
                intent.putExtra("titleFlag", "0");
                getActivity().startActivityForResult(intent, 0);
            }
        });
        lineChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapStartAndEnd();
            }
        });
        linePlanAdapter.setHeaderView(headView);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter is null until onCreateView runs, and visibility hints can arrive before
        // that.
        if (linePlanAdapter != null) {

            // When the page is hidden while showing plans, it resets to the history view: plans
            // cleared, saved transfers reloaded, start reset to the current location as in
            // onCreateView, and the end cleared so a new destination is required.
            if (!isVisibleToUser && !linePlanAdapter.getTransferMode()) {
                linePlanAdapter.clearLinePlans();

                List<Transfer> transfers = BusDataManager.getTransfers(databaseHelper);

                if (transfers != null && transfers.size() > 0) {
                    linePlanAdapter.setFooterView(footView);
                    linePlanAdapter.setTransfers(transfers);
                    linePlanAdapter.notifyDataSetChanged();
                }
                upLineStopNameView.setText(R.string.trans_current_hint);
                startLatLng = new LatLng(AppConfig.latitude, AppConfig.longitude);
                downLineStopNameView.setHint(R.string.trans_destination_hint);
                downLineStopNameView.setText("");
                endLatLng = null;
            }
        }
    }

    /**
     * Returns at once unless both points are set; otherwise it shows the waiting dialog and starts
     * an asynchronous query whose answer arrives only in the listener set in onCreateView.
     */
    public void searchRoute(final LatLng startPosition, final LatLng endPosition) {
        if (startPosition == null || endPosition == null) {
            return;
        }
        this.waitingDialog = DialogWaiting.show(getActivity());
        //从始点出发
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(startPosition.latitude, startPosition.longitude),
                new LatLonPoint(endPosition.latitude, endPosition.longitude));
        // Every query uses the same fixed arguments after fromAndTo, so only the two points vary
        // between searches.
        RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(fromAndTo, 0, "0575", 0);
        routeSearch.calculateBusRouteAsyn(busRouteQuery);
    }


    /**
     * Each path's title joins the line names of one step with "/" and separates steps with an
     * image tag; the subtitle summarizes time, distance, walking and fare.
     */
    public void showRouteResult(BusRouteResult result) {
        final List<LinePlanBean> linePlanBeanList = new ArrayList<>();


        if (null != result.getPaths() && result.getPaths().size() > 0) {

            for (BusPath busPath : result.getPaths()) {
                int count = 0;
                // count totals the named lines over all steps and becomes the plan's steps value.
                int stepsSize = busPath.getSteps().size();

                String allBusLine = "";
                for (int j = 0; j < stepsSize; j++) {
                    List<RouteBusLineItem> busLines = busPath.getSteps().get(j).getBusLines();
                    if (busLines != null && busLines.size() > 0) {
                        String busLine = "";
                        for (RouteBusLineItem item : busLines) {
                            if (item != null) {
                                String busLineName = item.getBusLineName();
                                if (!TextUtils.isEmpty(busLineName)) {
                                    // Text from the first "(" on is dropped, e.g. "12(A--B)"
                                    // becomes "12".
                                    if (busLineName.contains("(")) {
                                        busLineName = busLineName.substring(0, busLineName.indexOf("("));
                                    }
                                    busLine += "/" + busLineName;
                                    count++;
                                }
                            }
                        }
                        // The leading slash is kept only on step 0, because the prefix cut below
                        // removes it together with the first tag.
                        if (j > 0 && busLine.indexOf("/") == 0) {
                            busLine = busLine.substring(1, busLine.length());
                        }
                        allBusLine += " <img src=''></img> " +  busLine;
                    }
                }
                    // Example: with "12(A)" and "15" in step 0 and "K3" in step 1, the title is
                    // built as " <img src=''></img> /12/15 <img src=''></img> K3", the
                    // 21-character cut leaves "12/15 <img src=''></img> K3", and count is 3.
                    if (allBusLine.indexOf(" <img src=''></img>") == 0) {
                        allBusLine = allBusLine.substring("\" <img src=''></img>\"".length(), allBusLine.length());
                    }

                LinePlanBean linePlanBean = new LinePlanBean();
                linePlanBean.setTitle(allBusLine);

                // Duration divided by 60 is integer division, e.g. 1850 gives 30; a distance of
                // 12340 shows as "12.34", and a walk of 356.8 shows as 356 because of the int
                // cast.
                linePlanBean.setSubTitle("约" + busPath.getDuration() / 60 + "分钟 • "
                        + new DecimalFormat("0.00").format(busPath.getDistance() / 1000.0) + "公里 • 步行"
                        + ((int) busPath.getWalkDistance()) + "米 • 票价  " + busPath.getCost() + "  元");
                linePlanBean.setTimeMinutes(busPath.getDuration() / 60);
                linePlanBean.setSteps(count);
                linePlanBean.setWalkDistance(busPath.getWalkDistance());
                linePlanBean.setCost(busPath.getCost());
                linePlanBeanList.add(linePlanBean);

            }
        }
        if (linePlanBeanList != null && linePlanBeanList.size() > 0) {

            // Each criterion's minimum is found first, seeded from plan 0; the <= tests only ever
            // lower it.
            long minTimeMinutes = linePlanBeanList.get(0).getTimeMinutes();
            int minSteps = linePlanBeanList.get(0).getSteps();
            float minWalkDistance = linePlanBeanList.get(0).getWalkDistance();
            float minCost = linePlanBeanList.get(0).getCost();


            for (int i = 0; i < linePlanBeanList.size(); i++) {
                if (linePlanBeanList.get(i).getTimeMinutes() <= minTimeMinutes) {
                    minTimeMinutes = linePlanBeanList.get(i).getTimeMinutes();
                }

                if (linePlanBeanList.get(i).getSteps() <= minSteps) {
                    minSteps = linePlanBeanList.get(i).getSteps();
                }
                if (linePlanBeanList.get(i).getWalkDistance() <= minWalkDistance) {
                    minWalkDistance = linePlanBeanList.get(i).getWalkDistance();
                }
                if (linePlanBeanList.get(i).getCost() <= minCost) {
                    minCost = linePlanBeanList.get(i).getCost();
                }
            }

            List<LinePlanBean> linePlanBeansTime = new ArrayList<>();
            List<LinePlanBean> linePlanBeansSteps = new ArrayList<>();
            List<LinePlanBean> linePlanBeansWalkDistances = new ArrayList<>();
            List<LinePlanBean> linePlanBeansCost = new ArrayList<>();


            // Since every value is at least its minimum, the >= test admits only plans equal to
            // that minimum, so each list holds the winners of one criterion.
            for (int i = 0; i < linePlanBeanList.size(); i++) {
                LinePlanBean linePlanBean = linePlanBeanList.get(i);
                if (minTimeMinutes >= linePlanBean.getTimeMinutes()) {
                    linePlanBeansTime.add(linePlanBean);
                }
                if (minWalkDistance/*m*/ >= linePlanBean.getWalkDistance()/*m*/) {
                    linePlanBeansWalkDistances.add(linePlanBean);
                }
                if (minSteps/*步*/ >= linePlanBean.getSteps()/*步*/) {
                    linePlanBeansSteps.add(linePlanBean);
                }
                if (minCost/*元*/ >= linePlanBean.getCost()/*元*/) {
                    linePlanBeansCost.add(linePlanBean);
                }

            }

            // The fastest plans are ordered by fewest lines and the other three lists by shortest
            // time, so the first entry of each list breaks ties.
            Collections.sort(linePlanBeansTime, new Comparator<LinePlanBean>() {
                @Override
                public int compare(LinePlanBean lhs, LinePlanBean rhs) {
                    return lhs.getSteps() - rhs.getSteps();
                }
            });

            Collections.sort(linePlanBeansWalkDistances, new Comparator<LinePlanBean>() {
                @Override
                public int compare(LinePlanBean lhs, LinePlanBean rhs) {
                    return (int) lhs.getTimeMinutes() - (int) rhs.getTimeMinutes();
                }
            });

            Collections.sort(linePlanBeansSteps, new Comparator<LinePlanBean>() {
                @Override
                public int compare(LinePlanBean lhs, LinePlanBean rhs) {

                    return (int) lhs.getTimeMinutes() - (int) rhs.getTimeMinutes();
                }
            });

            Collections.sort(linePlanBeansCost, new Comparator<LinePlanBean>() {
                @Override
                public int compare(LinePlanBean lhs, LinePlanBean rhs) {
                    return (int) lhs.getTimeMinutes() - (int) rhs.getTimeMinutes();
                }
            });

            // Tags mark "0" fastest, "1" least walking, "2" fewest lines and "3" cheapest, joined
            // with "-" when one plan wins several, e.g. "0-2"; every plan whose title equals the
            // winner's title gets the tag.
            if (linePlanBeansTime.size() > 0) {
                LinePlanBean linePlanBean = linePlanBeansTime.get(0);
                for (LinePlanBean plan : linePlanBeanList) {
                    if (plan.getTitle().equals(linePlanBean.getTitle())) {
                        plan.setRightTag(TextUtils.isEmpty(plan.getRightTag()) ? "0" : (plan.getRightTag() + "-" + "0"));
                    }
                }
            }
            if (linePlanBeansWalkDistances.size() > 0) {
                LinePlanBean linePlanBean = linePlanBeansWalkDistances.get(0);
                for (LinePlanBean plan : linePlanBeanList) {
                    if (plan.getTitle().equals(linePlanBean.getTitle())) {
                        plan.setRightTag(TextUtils.isEmpty(plan.getRightTag()) ? "1" : (plan.getRightTag() + "-" + "1"));
                    }
                }
            }
            if (linePlanBeansSteps.size() > 0) {
                LinePlanBean linePlanBean = linePlanBeansSteps.get(0);
                for (LinePlanBean plan : linePlanBeanList) {
                    if (plan.getTitle().equals(linePlanBean.getTitle())) {
                        plan.setRightTag(TextUtils.isEmpty(plan.getRightTag()) ? "2" : (plan.getRightTag() + "-" + "2"));
                    }
                }
            }
            if (linePlanBeansCost.size() > 0) {
                LinePlanBean linePlanBean = linePlanBeansCost.get(0);
                for (LinePlanBean plan : linePlanBeanList) {
                    if (plan.getTitle().equals(linePlanBean.getTitle())) {
                        plan.setRightTag(TextUtils.isEmpty(plan.getRightTag()) ? "3" : (plan.getRightTag() + "-" + "3"));
                    }
                }
            }

        }

        // Turning off transfer mode makes the adapter show these plans instead of the history.
        linePlanAdapter.setLinePlans(linePlanBeanList);
        linePlanAdapter.setTransferMode(false);
        linePlanAdapter.notifyDataSetChanged();

    }


    /**
     * 执行线路搜索
     *
     * @param tranfer
     */
    @Override
    public void onHistoryClick(Transfer tranfer) {

        // The history entry becomes the current start and end, so a later swap or pick builds on
        // it. The search runs before the labels update, and nothing is saved to history here.
        LatLng startPosition = new LatLng(tranfer.getStartLat(), tranfer.getStartLng());
        LatLng endPosition = new LatLng(tranfer.getEndLat(), tranfer.getEndLng());
        this.startLatLng = startPosition;
        this.endLatLng = endPosition;

        searchRoute(startPosition, endPosition);

        upLineStopNameView.setText(tranfer.getStartPosition());
        downLineStopNameView.setText(tranfer.getEndPosition());
    }

    @Override
    public boolean isTopVisible() {
        // This page always reports true.
        return true;
    }

    /**
     * Coordinates and label texts swap together; if only a start is set, it moves to the end slot
     * and no search or save happens.
     */
    public void swapStartAndEnd() {
        LatLng tempLatLng = startLatLng;
        startLatLng = endLatLng;
        endLatLng = tempLatLng;
        String endPosition = downLineStopNameView.getText().toString();
        downLineStopNameView.setText(upLineStopNameView.getText());
        upLineStopNameView.setText(endPosition);
        if (startLatLng != null && endLatLng != null) {
            searchRoute(startLatLng, endLatLng);
            saveTransferHistory();
        }
    }

    /**
     * Records the current pair with its label texts, a query count of 1 and the current date and
     * time; an empty label is stored as the my-location text.
     */
    public void saveTransferHistory() {
        if (startLatLng == null || endLatLng == null) {
            return;
        }
        Transfer tranfer = new Transfer();
        String upTitle = upLineStopNameView.getText().toString();
        String downTitle = downLineStopNameView.getText().toString();
        if (upTitle.equals("") || upTitle == null) {
            upTitle = "我的位置";
        }
        if (downTitle.equals("") || downTitle == null) {
            downTitle = "我的位置";
        }
        tranfer.setStartPosition(upTitle);
        tranfer.setEndPosition(downTitle);
        tranfer.setStartLat(startLatLng.latitude);
        tranfer.setStartLng(startLatLng.longitude);
        tranfer.setEndLat(endLatLng.latitude);
        tranfer.setEndLng(endLatLng.longitude);
        tranfer.setLastQueryTime(DateUtil.getCurrentDate() + " " + DateUtil.getCurrentTime());
        tranfer.setQueryTimes(1);
        BusDataManager.saveTransfer(databaseHelper, tranfer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data or without a "latlng" extra are ignored.
        if (data == null) {
            return;
        }
        LatLng latLng = data.getParcelableExtra("latlng");
        if (latLng == null) {
            return;
        }
        // 1003: 选择了起点, 1004: 选择了终点
        if (resultCode == 1003) {
            upLineStopNameView.setText(data.getStringExtra("start"));
            startLatLng = latLng;
        }
        if (resultCode == 1004) {
            downLineStopNameView.setText(data.getStringExtra("end"));
            endLatLng = latLng;
        }
        // A result code other than 1003 or 1004 that carries a point still reruns the search on
        // the current points; searchRoute and saveTransferHistory each skip when a point is
        // missing.
        searchRoute(startLatLng, endLatLng);
        saveTransferHistory();
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Events reach this fragment only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only type 2, a location failure, is handled here; it ends the wait started in
        // onCreateView or searchRoute.
        if (2 == event.getMsgType()) {

            ToastUtil.showToast("定位失败，请检查您的网络或者系统定位权限设置");
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
