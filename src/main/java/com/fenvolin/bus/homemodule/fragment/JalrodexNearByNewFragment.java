/*
 * Shows nearby results in a RecyclerView whose adapter is filled by a NearbyLoader. Both are
 * created in onCreate, so loads can start before the view exists. A load runs after activity
 * creation, on each pull-to-refresh, whenever the page becomes visible and on a type-1
 * MessageEvent, and the loader reports completion through onFinished. The refresh layout passed to
 * the first refresh callback is kept for onFinished; before any pull it is null, and onFinished
 * does nothing.
 */
package com.fenvolin.bus.homemodule.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.JalrodexNearByNewAdapter;
import com.fenvolin.bus.homemodule.loader.NearbyLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.b.d;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.model.MessageEvent;
import com.zt.publicmodule.core.widget.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JalrodexNearByNewFragment extends BaseFragment implements NearbyLoader.OnLoadFinishedListener, JalrodexHomeFragment.ScrollAwareFragment {

    private JalrodexNearByNewAdapter adapter;
    private NearbyLoader nearbyLoader;
    private RecyclerView recyclerView;
    private NestedScrollView noDataScrollView;
    private i refreshLayout;


    @Override
    public boolean isTopVisible() {
        // True only when the adapter holds at least one item.
        return adapter != null && adapter.getmData() != null && adapter.getmData().size() > 0;
    }

    @Override
    public void onFinished() {
        if (refreshLayout != null) {
            refreshLayout.k();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs once the activity is created, using the loader and adapter made in
        // onCreate.
        nearbyLoader.loadNearby();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new JalrodexNearByNewAdapter(getActivity(), databaseHelper);
        // The loader writes into this adapter and calls back this fragment when it finishes.
        nearbyLoader = new NearbyLoader(mContext, adapter, databaseHelper, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getViews(inflater, R.layout.fragment_nearby_newest, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_nearby);
        noDataScrollView = (NestedScrollView) view.findViewById(R.id.sv_no_data);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        final SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.rfl_nearby);
        smartRefreshLayout.a(false);
        smartRefreshLayout.b(true);
        smartRefreshLayout.a(new d() {
            @Override
            public void a(@NonNull i refreshlayout) {
                if (refreshLayout == null) {
                    refreshLayout = refreshlayout;
                }
                // Each pull reloads, and the loader's completion then reaches onFinished.
                nearbyLoader.loadNearby();

            }


        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so location events arrive only between onStart and
        // onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Type 2 shows a location-failure toast, type 1 triggers a reload and type 3 shows the
        // other-city message.
        if (2 == event.getMsgType()) {
            ToastUtil.showToast("定位失败，请检查您的网络或者系统定位权限设置");
        } else if (1 == event.getMsgType()) {
            if (nearbyLoader != null) {
                nearbyLoader.loadNearby();
            }
        } else if (3 == event.getMsgType()) {
            ToastUtil.showToast(R.string.location_other_city);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the page becomes visible it reloads; the nearbyLoader check guards calls made
        // before onCreate.
        if (isVisibleToUser && nearbyLoader != null) {
            nearbyLoader.loadNearby();
        }
    }
}
