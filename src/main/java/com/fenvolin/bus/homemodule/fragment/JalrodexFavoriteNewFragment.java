/*
 * Shows the user's saved bus lines in a pull-to-refresh list, backed by a FavoriteListLoader and a
 * JalrodexFavoriteNewAdapter, and lets them open a line, toggle its arrival reminder or delete it.
 * onCreateView attaches the adapter to the RecyclerView, then builds the loader with the adapter
 * and handler and starts the first load. Further loads come from pulls, visibility changes and
 * every edit. Edits persist the line through BusDataManager and send it to ArrivalService under
 * the remind extra, while a PreferenceStore count caps active reminders at three. onMessage only
 * calls k() on the captured refresh layout and toggles no views.
 */
package com.fenvolin.bus.homemodule.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.JalrodexFavoriteNewAdapter;
import com.fenvolin.bus.homemodule.loader.FavoriteListLoader;
import com.fenvolin.bus.homemodule.service.ArrivalService;
import com.fenvolin.bus.homemodule.stop.StopUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.b.d;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.database.BusDataManager;
import com.zt.publicmodule.core.database.SettingPreferences;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.util.WeakHandler;
import com.zt.publicmodule.core.widget.BaseFragment;
import com.zt.publicmodule.core.widget.CustomDialog;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewAdapter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JalrodexFavoriteNewFragment extends BaseFragment implements JalrodexHomeFragment.ScrollAwareFragment, WeakHandler.MessageListener{

    public Context context;
    private JalrodexFavoriteNewAdapter adapter;
    private RecyclerView recyclerView;
    private FavoriteListLoader favoritesLoader;
    /**
     * Null until the first pull-to-refresh callback stores the layout it receives.
     */
    private i refreshLayout;
    private SettingPreferences settings;
    /**
     * Built with this fragment as its MessageListener and passed to the loader, which is how
     * loader results reach onMessage.
     */
    private Handler handler = new WeakHandler(this);

    /**
     * @Description: 查看公交线路详情
     */
    void openLineDetail(int itemPosition) {
        // Refreshes the inherited helper before it goes to StopUtils.
        databaseHelper = getDatabaseHelper();
        List<BusLineCollected> datas = adapter.getmData();
        // Returns quietly on a null or empty list; otherwise itemPosition must index an existing
        // row, or get throws.
        if (null == datas || datas.size() <= 0) {
            return;
        }
        BusLineCollected jalroDexBusLine = adapter.getmData().get(itemPosition);
        // Opens the detail screen for the tapped line using its id, current stop name and
        // jingdu/weidu values.
        StopUtils.openLineDetail(getActivity(), jalroDexBusLine.getLineId(), jalroDexBusLine.getCurrentStopName(), jalroDexBusLine.getJingdu(), jalroDexBusLine.getWeidu(), databaseHelper);
    }

    /**
     * @Description: 关注更新数据
     */
    @Override
    public void onMessage(Message message) {
        // Both branches behave the same: whatever what value arrives, k() is called on the
        // captured layout if a pull has set it.
        switch(message.what){
            case 5:
                if(refreshLayout != null) {
                    refreshLayout.k();
                }
                break;
            default:
                if(refreshLayout != null) {
                    refreshLayout.k();
                }
                break;
        }
    }

    /**
     * @Description: 实时数据提醒开关
     */
    public void toggleRemind(BusLineCollected jalroDexBusLine, ImageView iv) {
        // An active reminder is switched off only after confirmation; an inactive one is switched
        // on at once unless three are already counted; a null line only shows the limit message.
        databaseHelper = getDatabaseHelper();
        int tipcount = PreferenceStore.getTipNumber();
        if (null != jalroDexBusLine && jalroDexBusLine.isOpenService()) {
            CustomDialog.DialogListenerImpl listenerImpl = new CustomDialog.DialogListenerImpl() {
                @Override
                public void confirm() {
                    // Keys split on commas: field 0 is the notification id to cancel, and fields 1
                    // and 2, concatenated, must equal getLineId()+getStopId(). Only the first
                    // match is handled, because of the break.
                    Iterator iter = AppConfig.notificationCache.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String keyLineStop= ((String) entry.getKey()).split(",")[1]+((String) entry.getKey()).split(",")[2];
                        String lineStop= jalroDexBusLine.getLineId()+jalroDexBusLine.getStopId();
                        if(keyLineStop.equals(lineStop)){
                            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancel(Integer.valueOf(((String) entry.getKey()).split(",")[0]));
                            AppConfig.removeNotification((String) entry.getKey());
                            break;
                        }
                    }
                    // Stores the reminder as off and sends the line to ArrivalService so the
                    // service sees openService false.
                    jalroDexBusLine.setOpenService(false);
                    BusDataManager.updateCollected(databaseHelper, jalroDexBusLine);
                    Intent intent = new Intent(getActivity(), ArrivalService.class);
                    intent.putExtra("remind", jalroDexBusLine);
                    getActivity().startService(intent);
                    Toast.makeText(getActivity(), "候车提醒已关闭", Toast.LENGTH_SHORT).show();
                    // The decrement uses a fresh read and never stores below zero: a count of 0
                    // becomes -1 and is saved as 0.
                    int tipcount = PreferenceStore.getTipNumber() - 1;
                    if (tipcount < 0) {
                        PreferenceStore.setTipNumber(0);
                    } else {
                        PreferenceStore.setTipNumber(tipcount);
                    }
                    favoritesLoader.refresh();
                }
            };
            CustomDialog dialog = new CustomDialog(getActivity(), R.style.MyDialog, "确定要取消提醒吗？", listenerImpl);
            dialog.show();
        } else if (null != jalroDexBusLine && !jalroDexBusLine.isOpenService()) {
            // The cap is three: a count of 3 refuses, and a count of 2 lets this enable go ahead
            // and raises the count to 3.
            if (tipcount >= 3) {
                Toast.makeText(getActivity(), "最多允许开启三个提醒！", Toast.LENGTH_SHORT).show();
                return;
            } else {
                jalroDexBusLine.setOpenService(true);
                BusDataManager.updateCollected(databaseHelper, jalroDexBusLine);
                Intent intent = new Intent(getActivity(), ArrivalService.class);
                intent.putExtra("remind", jalroDexBusLine);
                getActivity().startService(intent);
                Toast.makeText(getActivity(), "候车提醒开启", Toast.LENGTH_SHORT).show();
                // Increments the stored value read again here, not the tipcount captured at entry.
                PreferenceStore.setTipNumber(PreferenceStore.getTipNumber() + 1);
                favoritesLoader.refresh();
                return;
            }
        } else if (null == jalroDexBusLine) {
            // A null line only triggers the limit message, and only when the count is already at 3
            // or more.
            if (tipcount >= 3) {
                Toast.makeText(getActivity(), "最多允许开启三个提醒！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean isTopVisible() {
        // Reads adapter without a null check, so it relies on onCreateView having run; it is true
        // when the data list is non-null and non-empty.
        return null != adapter.getmData() && adapter.getmData().size() > 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // databaseHelper is the inherited field as BaseFragment left it; it is not refreshed via
        // getDatabaseHelper() before the settings and loader take it.
        View view = getViews(inflater, R.layout.fragment_favorite_newest, container, false);
        context = getActivity();
        settings = new SettingPreferences(databaseHelper);
        recyclerView = view.findViewById(R.id.rv_favorite);

        SmartRefreshLayout smartRefreshLayout = view.findViewById(R.id.rfl_favorite);
        smartRefreshLayout.a(false);
        smartRefreshLayout.b(true);
        // The callback remembers the first layout it is given and requests a reload;
        // favoritesLoader exists by the time a user can pull.
        smartRefreshLayout.a(new d() {
            @Override
            public void a(@NonNull i refreshlayout) {
                if(refreshLayout == null) {
                    refreshLayout = refreshlayout;
                }
                favoritesLoader.refresh();
            }
        });


        adapter = new JalrodexFavoriteNewAdapter(new JalrodexFavoriteNewAdapter.OnClockClickListener() {
            @Override
            public void onClockClick(BusLineCollected jalroDexBusLine, ImageView iv) {
                toggleRemind(jalroDexBusLine, iv);
            }
        }, new BaseRecycleViewAdapter.RecyclerViewOnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                openLineDetail(position);
            }
        }, new BaseRecycleViewAdapter.RecyclerViewOnItemLongClickListener() {
            @Override
            public boolean onItemLongClickListener(View view, final int position) {
                CustomDialog.DialogListenerImpl listenerImpl = new CustomDialog.DialogListenerImpl() {
                    @Override
                    public void confirm() {
                        // position comes from the long press, but the row is fetched only when the
                        // dialog is confirmed.
                        BusLineCollected jalroDexBusLine = adapter.getmData().get(position);
                        // An active reminder releases one slot, clamped at zero like the disable
                        // path.
                        if (jalroDexBusLine.isOpenService()) {
                            int tipcount = PreferenceStore.getTipNumber() - 1;
                            if (tipcount < 0) {
                                PreferenceStore.setTipNumber(0);
                            } else {
                                PreferenceStore.setTipNumber(tipcount);
                            }
                        }
                        // With no break, every cached notification whose key matches this line and
                        // stop is cancelled and dropped.
                        Iterator iter = AppConfig.notificationCache.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            String keyLineStop= ((String) entry.getKey()).split(",")[1]+((String) entry.getKey()).split(",")[2];
                            String lineStop= jalroDexBusLine.getLineId()+jalroDexBusLine.getStopId();
                            if(keyLineStop.equals(lineStop)){
                                NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.cancel(Integer.valueOf(((String) entry.getKey()).split(",")[0]));
                                AppConfig.removeNotification((String) entry.getKey());
                            }
                        }
                        // Deletes the row and requests a reload, then still marks the in-memory
                        // line off and sends it to ArrivalService.
                        BusDataManager.removeCollected(databaseHelper, jalroDexBusLine);
                        favoritesLoader.refresh();
                        jalroDexBusLine.setOpenService(false);
                        BusDataManager.updateCollected(databaseHelper, jalroDexBusLine);
                        Intent intent = new Intent(getActivity(), ArrivalService.class);
                        intent.putExtra("remind", jalroDexBusLine);
                        getActivity().startService(intent);
                    }
                };
                CustomDialog dialog = new CustomDialog(getActivity(), R.style.MyDialog, "确定要删除收藏吗？", listenerImpl);
                dialog.show();
                return true;
            }
        });
        // The RecyclerView gets its layout manager and adapter before the loader is built, so the
        // first load fills a list that is already attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        favoritesLoader = new FavoriteListLoader(context, adapter,handler,databaseHelper);
        favoritesLoader.refresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint may come before onCreateView, when the loader is null; once it exists, each
        // time the page becomes visible the list is reloaded.
        if (isVisibleToUser && favoritesLoader != null) {
            favoritesLoader.refresh();
        }
    }
}
