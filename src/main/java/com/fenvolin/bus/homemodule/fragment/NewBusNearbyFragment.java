/*
 * Shows nearby stops and lines in a pull-to-refresh list, and opens a stop or line detail screen
 * when an entry is tapped. NearbyStopLoader gets the list, the adapter, the handler and the
 * database helper. It does the loading and reports through handler messages, which onMessage turns
 * into the loading and empty-state label. A broadcast with a fixed action, a pull-down refresh and
 * onActivityCreated each call loadNearby(1). The receiver is registered in onActivityCreated and
 * unregistered in onDestroy, and EventBus registration is paired in onStart and onStop.
 */
package com.fenvolin.bus.homemodule.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.NearbyAdapter;
import com.fenvolin.bus.homemodule.loader.NearbyStopLoader;
import com.fenvolin.bus.homemodule.stop.StopUtils;
import com.fenvolin.bus.homemodule.ui.BusStopDetailActivity;
import com.zt.publicmodule.core.util.WeakHandler;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.LineIdValidator;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.model.MessageEvent;
import com.zt.publicmodule.core.model.Nearby;
import com.zt.publicmodule.core.widget.BaseFragment;
import com.zt.publicmodule.core.widget.XListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class NewBusNearbyFragment extends BaseFragment implements WeakHandler.MessageListener {
    public Context context;
    private XListView listView;

    private NearbyAdapter nearbyAdapter;
    private NearbyStopLoader nearbyLoader;

    private TextView loadText;
    private ImageView loadImage;

    private boolean visible = true;
    /**
     * The WeakHandler forwards messages to onMessage; it is shared with the loader and with the
     * broadcast receiver.
     */
    private Handler handler = new WeakHandler(this);

    /**
     * Shows the loading text through message 2 before reloading, so the label updates while the
     * request runs.
     */
    private BroadcastReceiver nearbyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message message;
            message = new Message();
            message.what = 2;
            handler.sendMessage(message);
            nearbyLoader.loadNearby(1);
        }
    };

    /**
     * The Nearby type picks the target. Type "1" opens stop detail with the stop id, name and
     * coordinates. Type "2" opens line detail with the next stop name. Type "3" opens line detail
     * only when exactly one of the two line ids is present.
     */
    void onNearbyItemClick(int position) {
        databaseHelper = this.getDatabaseHelper();
        // The position comes straight from the list, and the adapter maps it past the header; null
        // ends the click.
        Nearby nearby = nearbyAdapter.getItemSkipHeader(position);
        if (nearby == null) {
            return;
        }
        if (nearby.getType().equals("1")) {
            Intent intent = new Intent(getActivity(), BusStopDetailActivity.class);
            BusStop busStop = new BusStop();
            busStop.setStopId(nearby.getStopId());
            busStop.setStopName(nearby.getStopName());
            busStop.setJingdu(nearby.getJingdu());
            busStop.setWeidu(nearby.getWeidu());
            intent.putExtra("busStop", busStop);
            startActivity(intent);
        } else {
            if (nearby.getType().equals("2")) {
                StopUtils.openLineDetail(getActivity(), nearby.getLineId(), nearby.getNextStopName(), nearby.getJingdu(), nearby.getWeidu(), databaseHelper);
                return;
            } else if (nearby.getType().equals("3")) {
                BusLine line;
                // Example: lineId0 empty and lineId1 set gives direction 1. lineId0 set and
                // lineId1 empty gives direction 0. Both set or both empty reaches the return, and
                // nothing opens.
                if (LineIdValidator.isEmpty(nearby.getLineId0()) && LineIdValidator.isNotEmpty(nearby.getLineId1())) {
                    line = new BusLine();
                    line.setDirection(1);
                    line.setLineId(nearby.getLineId1());
                    line.setLineName(nearby.getLineName());
                } else {
                    if (!LineIdValidator.isNotEmpty(nearby.getLineId0()) || !LineIdValidator.isEmpty(nearby.getLineId1())) {
                        return;
                    }
                    line = new BusLine();
                    line.setDirection(0);
                    line.setLineId(nearby.getLineId0());
                    line.setLineName(nearby.getLineName());
                }
                if (line == null) {
                    return;
                }
                // Only the chosen line id, the stop name and the coordinates go to openLineDetail;
                // the direction set on line is not passed.
                StopUtils.openLineDetail(getActivity(), line.getLineId(), nearby.getStopName(), nearby.getJingdu(), nearby.getWeidu(), databaseHelper);
            }
        }
    }

    /**
     * Message 2 shows the loading text, 5 hides the text and the image, and 6 shows the empty-data
     * text and image; any other value is ignored.
     */
    @Override
    public void onMessage(Message message) {
        switch (message.what) {
            case 2:
                loadText.setVisibility(View.VISIBLE);
                loadText.setText("正在获取数据...");
                return;
            case 5:
                loadText.setVisibility(View.INVISIBLE);
                loadImage.setVisibility(View.INVISIBLE);
                return;
            case 6:
                loadText.setVisibility(View.VISIBLE);
                loadText.setText("暂无周边数据");
                loadImage.setVisibility(View.VISIBLE);
                return;
        }
    }

    /**
     * Depends on onCreateView having already set context and created nearbyLoader; the receiver
     * registered here must be removed in onDestroy.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.edcsc.wbus.nearby");
        context.registerReceiver(this.nearbyReceiver, filter);
        this.nearbyLoader.loadNearby(1);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getViews(inflater, R.layout.fragment_bus_nearby, container, false);
        context = getActivity();
        listView = view.findViewById(R.id.xListView);
        loadText = view.findViewById(R.id.load_text);
        loadImage = view.findViewById(R.id.load_image);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                onNearbyItemClick(position);
            }
        });
        // Only pull-down refresh is enabled, so onLoadMore is never needed and stays empty.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);

        nearbyAdapter = new NearbyAdapter(context, new NearbyAdapter.NearbyClickListener() {
            @Override
            public void onBoardClick(Nearby nearby) {
                BusLine line = new BusLine();
                line.setDirection(0);
                line.setLineId(nearby.getLineId0());
                line.setLineName(nearby.getLineName());

                if (line == null) {
                    return;
                }
                StopUtils.openLineDetail(getActivity(), line.getLineId(), nearby.getStopName(), nearby.getJingdu(), nearby.getWeidu(), databaseHelper);
            }

            @Override
            public void onAlightClick(Nearby nearby) {
                BusLine line = new BusLine();
                line.setDirection(1);
                line.setLineId(nearby.getLineId1());
                line.setLineName(nearby.getLineName());
                if (line == null) {
                    return;
                }
                StopUtils.openLineDetail(getActivity(), line.getLineId(), nearby.getStopName(), nearby.getJingdu(), nearby.getWeidu(), databaseHelper);
            }
        });
        // Must be created before onActivityCreated calls loadNearby.
        nearbyLoader = new NearbyStopLoader(context, listView, nearbyAdapter, handler, databaseHelper);
        listView.setAdapter(nearbyAdapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                NewBusNearbyFragment.this.nearbyLoader.loadNearby(1);
            }

            @Override
            public void onLoadMore() {
            }
        });
        return view;
    }

    /**
     * Unregisters through the same context that registered the receiver in onActivityCreated.
     */
    public void onDestroy() {
        context.unregisterReceiver(this.nearbyReceiver);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visible = (!hidden);
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The register and unregister calls are paired, so location-failure events arrive only
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // message type 2: location failed
        if (2 == event.getMsgType()) {
            ToastUtil.showToast("定位失败，请检查您的网络或者系统定位权限设置");
        }
    }
}
