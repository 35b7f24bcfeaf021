/*
 * Lets the user plan a bus trip between a start point and an end point, and keeps a history of
 * past queries. The header's two labels launch a place-search screen; picked places come back
 * through onActivityResult and fill startLatLng and endLatLng. Once both are set, searchBusRoute
 * runs an asynchronous RouteSearch bus query, and saveQuery stores the pair as a Transfer row. The
 * listener set in onCreateView fills the adapter with the returned paths and dismisses the waiting
 * dialog. Until the first result arrives, the list shows saved Transfer rows with a clear-history
 * footer; tapping a row replays that query.
 */
package com.fenvolin.bus.homemodule.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.LinePlanAdapter;
import com.fenvolin.bus.homemodule.ui.SearchPoiActivity;
import com.fenvolin.bus.homemodule.ui.TransPlanActivity;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.util.DateUtil;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.database.BusDataManager;
import com.zt.publicmodule.core.database.SettingPreferences;
import com.zt.publicmodule.core.model.MessageEvent;
import com.zt.publicmodule.core.model.Transfer;
import com.zt.publicmodule.core.widget.BaseFragment;
import com.zt.publicmodule.core.widget.DialogWaiting;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class LinePlanFragment extends BaseFragment implements LinePlanAdapter.AdapterListener {

    /**
     * Set to the host activity in onCreateView; only assigned in this class.
     */
    public Context context;

    private boolean visible = true;

    private ListView listView;

    private LinePlanAdapter adapter;
    private TextView startText;
    private TextView endText;

    /**
     * Created in onCreateView together with its result listener, so searchBusRoute must not run
     * before the view is built.
     */
    private RouteSearch routeSearch;
    /**
     * Clear-history row; it is added only when saved transfers exist at creation, and it is
     * removed on the first route result.
     */
    private View footerView;

    /**
     * Both stay null until a location or a picked place fills them; search and save do nothing
     * while either is null.
     */
    private LatLng startLatLng;
    private LatLng endLatLng;

    private SettingPreferences settingPreferences;
    /**
     * Each call to searchBusRoute replaces this dialog; it is dismissed by the route callback or
     * by a location-failure event.
     */
    private DialogWaiting waitingDialog;

    /**
     * Must run after listView is assigned. The header becomes list position 0, which is why the
     * item-click handler subtracts 1 from the clicked position.
     */
    private void initHeaderView() {
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.view_line_plan_head, null);
        startText = headerView.findViewById(R.id.upline_stopName_tv);
        endText = headerView.findViewById(R.id.downline_stopName_tv);
        ImageView lineChangeView = headerView.findViewById(R.id.line_change);
        endText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both labels start the same activity with request code 0, and titleFlag "1" or
                // "0" tells it which end is being chosen. The call goes through the host activity,
                // so the result reaches the activity first.
                Intent intent = new Intent(getActivity(), SearchPoiActivity.class);
                intent.putExtra("titleFlag", "1");
                getActivity().startActivityForResult(intent, 0);

            }
        });
        startText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchPoiActivity.class);
                intent.putExtra("titleFlag", "0");
                getActivity().startActivityForResult(intent, 0);
            }
        });
        lineChangeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                swapStartAndEnd();
            }
        });
        listView.addHeaderView(headerView);
    }

    /**
     * Swaps the coordinates and the label texts together so that each label keeps matching its
     * point.
     */
    public void swapStartAndEnd() {
        LatLng temp;
        temp = startLatLng;
        startLatLng = endLatLng;
        endLatLng = temp;
        String tmp = endText.getText().toString();
        endText.setText(startText.getText());
        startText.setText(tmp);
        adapter.notifyDataSetChanged();
        // With only one end known, the swap changes the display only; no query is run and nothing
        // is saved.
        if (startLatLng != null && endLatLng != null) {
            searchBusRoute(startLatLng, endLatLng);
            saveQuery();
        }
    }

    /**
     * The same click means two things, depending on what the adapter currently shows. In route
     * mode, only the row index is passed on, and the last successful result sits in AppConfig's
     * cache. In history mode, the saved coordinates and labels are restored and searched again,
     * but not saved again.
     */
    void selectTransfer(int position) {
        if (!adapter.isShowTransfers()) {
            Intent intent = new Intent(getActivity(), TransPlanActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("startStopName", "");
            intent.putExtra("destStopName", "");
            startActivity(intent);
        } else {
            Transfer transfer = adapter.getTransfers().get(position);
            LatLng start = new LatLng(transfer.getStartLat(), transfer.getStartLng());
            LatLng end = new LatLng(transfer.getEndLat(), transfer.getEndLng());
            startLatLng = start;
            endLatLng = end;
            searchBusRoute(start, end);
            startText.setText(transfer.getStartPosition());
            endText.setText(transfer.getEndPosition());
        }
    }

    /**
     * Returns silently if either point is missing; in that case no dialog is shown.
     */
    public void searchBusRoute(LatLng startPoint, LatLng endPoint) {
        if (startPoint == null) {
            return;
        }
        if (endPoint == null) {
            return;
        }
        waitingDialog = DialogWaiting.show(getActivity());
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(startPoint.latitude, startPoint.longitude), new LatLonPoint(endPoint.latitude,
                endPoint.longitude));
        RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 0, "0575",
                0);
        // Asynchronous: the answer arrives in onBusRouteSearched, which dismisses the dialog and
        // fills the adapter.
        routeSearch.calculateBusRouteAsyn(query);
    }

    /**
     * Records the current pair as a history row, with a query count of 1 and a timestamp made of
     * the current date and time joined by a space.
     */
    public void saveQuery() {
        if (startLatLng == null) {
            return;
        }
        if (endLatLng == null) {
            return;
        }
        Transfer transfer = new Transfer();

        String startPosition = startText.getText().toString();
        String endPosition = endText.getText().toString();
        // An empty label falls back to a fixed placeholder text, so a point set from the device
        // location still gets a readable name.
        if (startPosition.equals("") || startPosition == null) {
            startPosition = "我的位置";
        }
        if (endPosition.equals("") || endPosition == null) {
            endPosition = "我的位置";
        }
        transfer.setStartPosition(startPosition);
        transfer.setEndPosition(endPosition);
        transfer.setStartLat(startLatLng.latitude);
        transfer.setStartLng(startLatLng.longitude);
        transfer.setEndLat(endLatLng.latitude);
        transfer.setEndLng(endLatLng.longitude);
        transfer.setLastQueryTime(DateUtil.getCurrentDate() + " " + DateUtil.getCurrentTime());
        transfer.setQueryTimes(1);
        BusDataManager.saveTransfer(databaseHelper, transfer);
    }

    /**
     * The result code chooses the end to update: 1003 sets the start, 1004 sets the end, and any
     * other code changes neither. A missing intent or a missing latlng extra ends the method
     * early. Otherwise it searches and saves, and both of those calls return early unless both
     * points are known.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        LatLng latLng = data.getParcelableExtra("latlng");
        if (latLng == null) {
            return;
        }
        if (resultCode == 1003) {
            startLatLng = latLng;
            startText.setText(data.getStringExtra("start"));
        }
        if (resultCode == 1004) {
            endLatLng = latLng;
            endText.setText(data.getStringExtra("end"));
        }
        searchBusRoute(startLatLng, endLatLng);
        saveQuery();

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getViews(inflater, R.layout.fragment_line_plan, container, false);
        // A value of zero or below counts as no fix. In that case, only the end point can come
        // from the user, and a location request is posted on the EventBus.
        if (AppConfig.longitude > 0 && AppConfig.latitude > 0) {
            // The LatLng constructor takes latitude first, and latitude is passed first here.
            startLatLng = new LatLng(AppConfig.latitude, AppConfig.longitude);
        } else {
            waitingDialog = DialogWaiting.build(getActivity());
            EventBus.getDefault().post(new MessageEvent(0));
        }
        context = getActivity();
        settingPreferences = new SettingPreferences(databaseHelper);
        listView = rootView.findViewById(R.id.xListView);
        footerView = getActivity().getLayoutInflater().inflate(R.layout.foot_trans_lineplan_history, null);
        // The database is cleared first, and the adapter is emptied only if that succeeds, so the
        // list never hides rows that are still stored.
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (BusDataManager.clearTransfers(databaseHelper)) {
                    adapter.clearTransfers();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header. When history is shown, positions past the last
                // transfer fall on the footer and are ignored. Example: with 3 transfers,
                // positions 1 to 3 map to indices 0 to 2, and position 4 gives 3 > 2, so the
                // method returns.
                if (position == 0) {
                    return;
                }

                if ((adapter != null) && (adapter.isShowTransfers()) && (adapter.getTransfers() != null)) {
                    if (position - 1 > adapter.getTransfers().size() - 1) {
                        return;
                    }
                    selectTransfer(position - 1);
                } else {
                    selectTransfer(position - 1);
                }
            }
        });
        initHeaderView();
        adapter = new LinePlanAdapter(getActivity());
        adapter.setListener(this);
        listView.setAdapter(adapter);
        routeSearch = new RouteSearch(getActivity());
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
                // Any result, even an empty one, removes the history footer, because the list
                // switches to route mode.
                listView.removeFooterView(footerView);
                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                }
                // A null result, or one with no paths, keeps the previous adapter content and only
                // shows a toast.
                if ((busRouteResult != null) && (busRouteResult.getPaths() != null) && (busRouteResult.getPaths().size() > 0)) {
                    AppConfig.setCachedObject(busRouteResult);
                    adapter.setRouteResult(busRouteResult, false);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast("查询起点终点距离过短，请重新输入");
                }
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });
        // Saved history fills the list at creation; the footer is added only when at least one row
        // exists.
        List<Transfer> transfers = BusDataManager.getTransfers(databaseHelper);
        if ((transfers != null) && (transfers.size() > 0)) {
            adapter.setTransfers(transfers);
            listView.addFooterView(footerView);
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visible = !hidden;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the pair balanced, so this
        // fragment receives events only while started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches the dialog; only type 2 is handled, and every
     * other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // message type 2: location failed
        if (2 == event.getMsgType()) {
            ToastUtil.showToast("定位失败，请检查您的网络或者系统定位权限设置");
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
        }
    }
}
