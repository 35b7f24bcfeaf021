/*
 * Shows nearby bus data in a RecyclerView, and switches to a status panel when there is nothing to
 * show. onCreateView builds an adapter and a NearbyListLoader that share the database helper and
 * this fragment's WeakHandler. The loader runs at once, again on each callback from the
 * SmartRefreshLayout, when the fragment becomes visible, and when an EventBus event of type 1
 * arrives. Messages sent to the handler reach onMessage, which picks between the list and the
 * panel and then calls k() on the captured layout. EventBus events are received only between
 * onStart and onStop.
 */
package com.fenvolin.bus.homemodule.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.JalrodexBusNearbyAdapter;
import com.fenvolin.bus.homemodule.loader.NearbyListLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.i;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.model.MessageEvent;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.WeakHandler;
import com.zt.publicmodule.core.widget.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class JalrodexNearbyFragment extends BaseFragment implements JalrodexHomeFragment.ScrollAwareFragment, WeakHandler.MessageListener {

    private JalrodexBusNearbyAdapter adapter;

    private RecyclerView recyclerView;
    private NestedScrollView noDataView;
    private TextView statusText;
    private NearbyListLoader loader;
    /**
     * Built with this fragment as its listener, so its messages are delivered to onMessage; the
     * loader receives this handler in onCreateView.
     */
    private Handler messageHandler = new WeakHandler(this);

    /**
     * Set from getActivity in onCreateView and passed to the loader as its context.
     */
    public Context activity;
    /**
     * Stays null until the first time the callback a fires; onMessage returns early while it is
     * null, so loads started before that callback never touch it.
     */
    private i refreshLayout;


    @Override
    public void onMessage(Message msg) {
        // what 2 is ignored, 5 is the success path, and every other value is handled as a failure.
        switch (msg.what) {
            case 2:
                break;
            // On success the list replaces the status panel, whatever the panel was showing.
            case 5:
                noDataView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (refreshLayout == null) {
                    return;
                }
                refreshLayout.k();
                break;
            default:
                // With no rows to show, the panel replaces the list. Latitude and longitude both
                // exactly 0 are read as no position yet, so the text says locating instead of load
                // failed. If rows already exist they stay on screen and only a toast reports the
                // failure.
                if (adapter == null || adapter.getmData().size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    if (AppConfig.latitude == 0 && AppConfig.longitude == 0) {
                        statusText.setText("正在定位");
                    } else {
                        statusText.setText("加载失败");
                    }
                } else {
                    ToastUtil.showToast("加载失败");
                }
                if (refreshLayout == null) {
                    return;
                }
                refreshLayout.k();
                break;
        }
    }

    /**
     * Returns true only when the adapter exists and holds at least one row; before onCreateView,
     * or with a null or empty list, it returns false.
     */
    @Override
    public boolean isTopVisible() {
        return adapter != null && adapter.getmData() != null && adapter.getmData().size() > 0;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getViews(inflater, R.layout.fragment_nearby_new, container, false);
        activity = getActivity();

        recyclerView = view.findViewById(R.id.rv_nearby);
        noDataView = view.findViewById(R.id.sv_no_data);
        statusText = view.findViewById(R.id.load_text);
        // Initial panel text, kept until onMessage replaces it.
        statusText.setText("数据加载中");
        // databaseHelper is not declared in this class; the adapter and the loader receive the
        // same instance.
        databaseHelper = getDatabaseHelper();
        adapter = new JalrodexBusNearbyAdapter(getActivity(), databaseHelper);
        loader = new NearbyListLoader(activity, adapter, messageHandler, databaseHelper);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        SmartRefreshLayout smartRefresh = view.findViewById(R.id.rfl_nearby);
        smartRefresh.a(false);
        smartRefresh.b(true);
        smartRefresh.a(new com.scwang.smartrefresh.layout.b.d() {
            @Override
            public void a(@NonNull i refreshLayout) {
                // Keeps only the first layout instance handed in, so that onMessage can call k()
                // on it after each later load.
                if (JalrodexNearbyFragment.this.refreshLayout == null) {
                    JalrodexNearbyFragment.this.refreshLayout = refreshLayout;
                }
                loader.loadNearby();
            }
        });
        // Loads once as soon as the view exists, without waiting for a callback.
        loader.loadNearby();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the main thread. Type 2 shows a location-failure toast, 1 reloads when the loader
     * exists, 3 shows the other-city string, and any other type is ignored; LocationService posts
     * types 1 to 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent msg) {
        if (2 == msg.getMsgType()) {
            ToastUtil.showToast("定位失败，请检查您的网络或者系统定位权限设置");
        } else if (1 == msg.getMsgType()) {
            if (loader != null) {
                loader.loadNearby();
            }
        } else if (3 == msg.getMsgType()) {
            ToastUtil.showToast(R.string.location_other_city);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events reach the fragment only while it is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView, while loader is still null, and the check skips
        // the load in that case.
        if (isVisibleToUser && loader != null) {
            loader.loadNearby();
        }
    }
}
