/*
 * Shows the user's saved bus lines in a pull-to-refresh list and lets them open a line, switch its
 * arrival reminder on or off, or delete it. onCreateView wires the adapter's three callbacks
 * (clock tap, item tap, long press) to toggleRemind, openLineDetail and a delete dialog, then
 * builds a FavoriteLineLoader from the adapter and handler. Each edit writes the line through
 * BusDataManager, sends it to ArrivalService, and asks the loader to refresh. The loader reports
 * back through the handler into onMessage, which switches between the list and the empty view. A
 * count kept in PreferenceStore caps active reminders at three and is adjusted on enable, disable
 * and delete.
 */
package com.fenvolin.bus.homemodule.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.JalrodexBusFavoriteAdapter;
import com.fenvolin.bus.homemodule.loader.FavoriteLineLoader;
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

@Deprecated
public class JalrodexFavoriteFragment extends BaseFragment implements JalrodexHomeFragment.ScrollAwareFragment, WeakHandler.MessageListener{

    /**
     * Set to the host activity in onCreateView and passed to the loader; it is null before that.
     */
    public Context context;
    private JalrodexBusFavoriteAdapter adapter;
    private RecyclerView recyclerView;
    private FavoriteLineLoader favoritesLoader;
    /**
     * Captured from the first pull-to-refresh callback and null until the user pulls, which is why
     * onMessage checks it before every call.
     */
    private i refreshLayout;
    private TextView loadText;
    private NestedScrollView noDataView;
    private ImageView loadImage;
    private SettingPreferences settings;
    /**
     * Built with this fragment as its MessageListener and handed to the loader in onCreateView;
     * onMessage handles the messages it dispatches.
     */
    private Handler handler = new WeakHandler(this);

    /**
     * @Description: 查看公交线路详情
     */
    void openLineDetail(int itemPosition) {
        // Re-reads the inherited database helper before it is handed to StopUtils.
        databaseHelper = getDatabaseHelper();
        List<BusLineCollected> datas = adapter.getmData();
        // A null or empty list means there is nothing to open, so the tap returns quietly;
        // otherwise itemPosition must be a valid index into the adapter's data, or get throws.
        if (null == datas || datas.size() <= 0) {
            return;
        }
        BusLineCollected jalroDexBusLine = adapter.getmData().get(itemPosition);
        // Passes the tapped line's id, its current stop name and its jingdu/weidu pair so the
        // detail screen opens at that stop.
        StopUtils.openLineDetail(getActivity(), jalroDexBusLine.getLineId(), jalroDexBusLine.getCurrentStopName(), jalroDexBusLine.getJingdu(), jalroDexBusLine.getWeidu(), databaseHelper);
    }

    /**
     * 更新数据和处理异常
     */
    @Override
    public void onMessage(Message message) {
        // Message 5 shows the list; every other what value falls to the default branch.
        switch(message.what){
            default:
                // The empty view and its prompt appear only when the adapter has no rows, so a
                // non-5 message leaves a list that is already showing visible.
                if(adapter == null || adapter.getmData().size() == 0){
                    noDataView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    loadText.setText("亲，去收藏常坐线路吧");
                }
                if(refreshLayout != null) {
                    // When a pull has set refreshLayout, both branches call k() on it.
                    refreshLayout.k();
                }
                break;
            case 5:
                // Swaps the empty view out for the list, undoing what the default branch may have
                // set.
                noDataView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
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
        // Three cases: an active reminder is turned off only after a confirm dialog, an inactive
        // one is turned on at once if fewer than three are counted, and a null line only shows the
        // limit message.
        databaseHelper = getDatabaseHelper();
        int tipcount = PreferenceStore.getTipNumber();
        if (null != jalroDexBusLine && jalroDexBusLine.isOpenService()) {
            CustomDialog.DialogListenerImpl listenerImpl = new CustomDialog.DialogListenerImpl() {
                @Override
                public void confirm() {
                    // Each cache key is comma separated; field 0 is parsed as the notification id,
                    // and fields 1 and 2, concatenated, are compared with getLineId()+getStopId().
                    // The first match is cancelled and removed, then the loop stops.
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
                    // Persists openService false and sends the updated line to ArrivalService
                    // under the remind extra, the same hand-off used when enabling.
                    jalroDexBusLine.setOpenService(false);
                    BusDataManager.updateCollected(databaseHelper, jalroDexBusLine);
                    Intent intent = new Intent(getActivity(), ArrivalService.class);
                    intent.putExtra("remind", jalroDexBusLine);
                    getActivity().startService(intent);
                    Toast.makeText(getActivity(), "候车提醒已关闭", Toast.LENGTH_SHORT).show();
                    // The count is re-read at confirm time and clamped at zero: a stored 0 gives
                    // -1, and 0 is written back.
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
            // With 3 reminders counted, the toggle is refused. At 2 it goes ahead and the count
            // becomes 3, which blocks the next attempt.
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
                // Adds one to a freshly read count rather than to the earlier tipcount.
                PreferenceStore.setTipNumber(PreferenceStore.getTipNumber() + 1);
                favoritesLoader.refresh();
                return;
            }
        } else if (null == jalroDexBusLine) {
            // A null line changes nothing; it only repeats the limit message when the cap is
            // already reached.
            if (tipcount >= 3) {
                Toast.makeText(getActivity(), "最多允许开启三个提醒！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean isTopVisible() {
        // True only when the adapter exists and holds at least one saved line.
        return adapter != null && null != adapter.getmData() && adapter.getmData().size() > 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited databaseHelper is used as is here, without getDatabaseHelper(), for both
        // the settings and the loader.
        View view = getViews(inflater, R.layout.fragment_favorite_new, container, false);
        context = getActivity();
        settings = new SettingPreferences(databaseHelper);
        noDataView = view.findViewById(R.id.sv_no_data);
        loadText = view.findViewById(R.id.load_text);
        // This text stays until onMessage replaces it with the empty-favourites prompt.
        loadText.setText("数据加载中");
        loadImage = view.findViewById(R.id.load_image);
        recyclerView = view.findViewById(R.id.rv_favorite);

        SmartRefreshLayout smartRefreshLayout = view.findViewById(R.id.rfl_favorite);
        smartRefreshLayout.a(false);
        smartRefreshLayout.b(true);
        // The callback keeps the layout it receives the first time, then asks the loader to
        // reload. It can only run after onCreateView has built favoritesLoader.
        smartRefreshLayout.a(new d() {
            @Override
            public void a(@NonNull i refreshlayout) {
                if(refreshLayout == null) {
                    refreshLayout = refreshlayout;
                }
                favoritesLoader.refresh();
            }
        });

        adapter = new JalrodexBusFavoriteAdapter(new JalrodexBusFavoriteAdapter.ClockClickListener() {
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
                        // position is fixed when the long press opens the dialog, but the item is
                        // only looked up on confirm.
                        BusLineCollected jalroDexBusLine = adapter.getmData().get(position);
                        // Only a line with an active reminder frees a slot, using the same clamp
                        // at zero as toggleRemind.
                        if (jalroDexBusLine.isOpenService()) {
                            int tipcount = PreferenceStore.getTipNumber() - 1;
                            if (tipcount < 0) {
                                PreferenceStore.setTipNumber(0);
                            } else {
                                PreferenceStore.setTipNumber(tipcount);
                            }
                        }

                        // Unlike the disable path, this loop has no break, so every cached
                        // notification matching the line and stop is cancelled and removed.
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
                        // The row is removed and a reload requested before the in-memory line is
                        // marked off and sent to ArrivalService, so the service receives the
                        // deleted line with openService false.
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
        // The loader gets the adapter and handler, so it fills the list and reports through
        // onMessage. The first refresh starts here, before the RecyclerView has its layout manager
        // and adapter.
        favoritesLoader = new FavoriteLineLoader(context, adapter,handler,databaseHelper);
        favoritesLoader.refresh();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, while the loader is still null; after that,
        // each time the page becomes visible the list is reloaded.
        if (isVisibleToUser && favoritesLoader != null) {
            favoritesLoader.refresh();

        }
    }

}
