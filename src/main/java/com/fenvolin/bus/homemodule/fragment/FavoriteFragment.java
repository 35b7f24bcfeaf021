/*
 * Shows the user's collected bus lines in a pull-to-refresh list and lets the user open a line's
 * detail, delete a collection or switch its arrival reminder. A CollectedBusLoader built in
 * onCreateView fills the adapter and posts messages to this fragment's WeakHandler, which
 * onMessage turns into showing or hiding the load hint. Reminder switches and deletions update the
 * stored record, cancel matching entries in AppConfig.notificationCache, send the record to
 * ArrivalService and reload the list. PreferenceStore's tip number counts open reminders, caps
 * them at three and is kept from going below zero.
 */
package com.fenvolin.bus.homemodule.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.FavoriteLineAdapter;
import com.fenvolin.bus.homemodule.loader.CollectedBusLoader;
import com.fenvolin.bus.homemodule.service.ArrivalService;
import com.fenvolin.bus.homemodule.stop.StopUtils;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.database.BusDataManager;
import com.zt.publicmodule.core.database.SettingPreferences;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.util.WeakHandler;
import com.zt.publicmodule.core.widget.BaseFragment;
import com.zt.publicmodule.core.widget.CustomDialog;
import com.zt.publicmodule.core.widget.XListView;

import java.util.List;
import java.util.Map;

/**
 * Favorite fragment.
 */
@Deprecated
public class FavoriteFragment extends BaseFragment implements WeakHandler.MessageListener {

    private FavoriteLineAdapter adapter;
    private XListView listView;
    private TextView loadText;
    private ImageView loadImage;
    /**
     * Routes loader messages back to onMessage and is handed to the loader in onCreateView.
     */
    private Handler handler = new WeakHandler(this);
    private CollectedBusLoader linesLoader;
    public Context context;
    private SettingPreferences settings;
    private int reminderCount = 0;

    /**
     * Opens the detail screen for the line at the given adapter index, passing its line id,
     * current stop name and coordinates. Only a null or empty list is guarded against, so the
     * index must name an existing entry. Item clicks pass the list position minus one: tapping
     * list position 1 opens adapter entry 0.
     */
    void showArrival(int position) {
        databaseHelper = getDatabaseHelper();
            List<BusLineCollected> lines = adapter.getCollectedLines();
            if (lines!=null && lines.size()>0){
                BusLineCollected collected = adapter.getCollectedLines().get(position);
                StopUtils.openLineDetail(getActivity(), collected.getLineId(), collected.getCurrentStopName(),collected.getJingdu(), collected.getWeidu(),databaseHelper);
            }

    }

    @Override
    public void onMessage(Message msg) {
        // 5 hides the load hint, 6 shows it
        switch (msg.what) {
            case 5:
                loadText.setVisibility(View.INVISIBLE);
                loadImage.setVisibility(View.INVISIBLE);
                break;
            case 6:
                loadText.setVisibility(View.VISIBLE);
                loadImage.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * The tip count is read once, before any change, and gates only the paths that open a
     * reminder; with three already open it is 3 and a new one is refused. Closing asks for
     * confirmation first, while opening acts at once. A null record only shows the limit toast
     * when the cap is reached.
     */
    public void toggleReminder(final BusLineCollected collected, ImageView collectIcon) {
        int count = PreferenceStore.getTipNumber();
        databaseHelper = getDatabaseHelper();
        if (collected != null && collected.isOpenService()) {
            CustomDialog.DialogListenerImpl dialogListenerImpl = new CustomDialog.DialogListenerImpl() {
                @Override
                public void confirm() {
                    // Keys are split on commas: parts 1 and 2 joined must equal line id plus stop
                    // id, and part 0 is the notification id. For example, key "7,A,B" against line
                    // "A" and stop "B" cancels notification 7; the loop stops at the first match.
                    // Each key needs three parts with an integer first part, or the indexing or
                    // Integer.valueOf throws.
                    for(Map.Entry<String, ?> entry:AppConfig.notificationCache.entrySet()){
                        if ( (entry.getKey().split(",")[1]+entry.getKey().split(",")[2]).equals(collected.getLineId()+collected.getStopId())) {
                            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancel(Integer.valueOf(entry.getKey().split(",")[0]));
                            AppConfig.removeNotification(entry.getKey());
                            break;
                        }
                    }
                    // The flag is cleared and saved before the service starts, so the record it
                    // receives already says off; opening sends the same intent shape with the flag
                    // set true.
                    collected.setOpenService(false);
                    BusDataManager.updateCollected(databaseHelper,collected);

                    Intent stopIntent = new Intent(getActivity(), ArrivalService.class);
                    stopIntent.putExtra("remind", collected);
                    getActivity().startService(stopIntent);
                    Toast.makeText(getActivity(), "候车提醒已关闭", Toast.LENGTH_SHORT).show();

                    // Clamped at zero: a stored 0 becomes -1 here, and 0 is written back.
                    int count = PreferenceStore.getTipNumber() - 1;
                    if (count < 0) {
                        PreferenceStore.setTipNumber(0);
                    } else {
                        PreferenceStore.setTipNumber(count);
                    }
                    linesLoader.reload();
                }
            };
            CustomDialog customDialog = new CustomDialog(getActivity(), R.style.MyDialog, "确定要取消提醒吗？", dialogListenerImpl);
            customDialog.show();
        } else if (collected != null && !collected.isOpenService()) {
            if (count >= 3) {
                Toast.makeText(getActivity(), "最多允许开启三个提醒！", Toast.LENGTH_SHORT).show();
                return;
            }
            collected.setOpenService(true);
            BusDataManager.updateCollected(databaseHelper,collected);

            Intent startIntent = new Intent(getActivity(), ArrivalService.class);
            startIntent.putExtra("remind", collected);
            getActivity().startService(startIntent);
            Toast.makeText(getActivity(), "候车提醒开启", Toast.LENGTH_SHORT).show();
            // The count rises by one per opened reminder and falls by one per close, or per delete
            // of a line with an open reminder; this keeps the three-reminder cap in step.
            PreferenceStore.setTipNumber(PreferenceStore.getTipNumber() + 1);

            linesLoader.reload();
        } else if (collected == null) {
            if (count >= 3) {
                Toast.makeText(getActivity(), "最多允许开启三个提醒！", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getViews(inflater, R.layout.fragment_favorite, container, false);

        context = getActivity();

        settings = new SettingPreferences(databaseHelper);

        listView = (XListView) view.findViewById(R.id.xListView);
        loadText = (TextView) view.findViewById(R.id.load_text);
        loadImage = (ImageView) view.findViewById(R.id.load_image);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                showArrival(position - 1);
            }

        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            // Asks before deleting; returning true marks the long press as consumed, so the item
            // click does not also fire.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                CustomDialog.DialogListenerImpl deleteListener = new CustomDialog.DialogListenerImpl() {

                    @Override
                    public void confirm() {
                        // Looked up only on confirm, using the list position captured at long
                        // press, minus one as for item clicks.
                        BusLineCollected collected = adapter.getCollectedLines().get(position - 1);
                        // Frees the reminder slot only when the deleted line had an open reminder.
                        if (collected.isOpenService()) {
                            int count = PreferenceStore.getTipNumber() - 1;
                            if (count < 0) {
                                PreferenceStore.setTipNumber(0);
                            } else {
                                PreferenceStore.setTipNumber(count);
                            }
                        }

                        // Unlike the close path, this loop does not stop at the first match, so
                        // every key for this line and stop is cancelled.
                        for(Map.Entry<String, ?> entry:AppConfig.notificationCache.entrySet()){
                            if ( (entry.getKey().split(",")[1]+entry.getKey().split(",")[2]).equals(collected.getLineId()+collected.getStopId())) {
                                NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.cancel(Integer.valueOf(entry.getKey().split(",")[0]));
                                AppConfig.removeNotification(entry.getKey());
                            }
                        }

                        // The row is removed and the list reloaded before the flag is cleared and
                        // the stop intent sent; the object still carries its line and stop ids for
                        // the service.
                        BusDataManager.removeCollected(databaseHelper,collected);
                        linesLoader.reload();

                        collected.setOpenService(false);
                        BusDataManager.updateCollected(databaseHelper,collected);

                        Intent stopIntent = new Intent(getActivity(), ArrivalService.class);
                        stopIntent.putExtra("remind", collected);
                        getActivity().startService(stopIntent);
                    }
                };
                CustomDialog customDialog = new CustomDialog(getActivity(), R.style.MyDialog, "确定要删除收藏吗？", deleteListener);
                customDialog.show();

                return true;
            }
        });

        // Only pull-to-refresh is enabled; onLoadMore is left empty to match.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);

        // A tap on a row's collect icon goes straight to toggleReminder with that row's record.
        adapter = new FavoriteLineAdapter(getActivity(), new FavoriteLineAdapter.OnCollectClickListener() {

            @Override
            public void onCollectClick(BusLineCollected collected, ImageView collectIcon) {
                toggleReminder(collected, collectIcon);
            }
        });

        // The loader needs the list, adapter and handler, so it is built after all three.
        linesLoader = new CollectedBusLoader(context, listView, adapter, handler,databaseHelper);

        linesLoader.reload();
        listView.setAdapter(adapter);

        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                linesLoader.reload();
            }

            @Override
            public void onLoadMore() {
            }
        });

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so on first display the list loads twice: once in onCreateView
        // and once here.
        linesLoader.reload();
        super.onResume();
    }
}
