/*
 * Shows one bus line's stops with live bus positions, and lets the user pick a stop, flip the
 * direction, collect the line at a stop and toggle an arrival reminder. onCreate reads the line,
 * stop list and live list from the launching Intent and picks the stop that matches the passed
 * name. It then builds the screen through initViews, which ends with refreshStops and
 * showLineInfo, and starts a single location fix. Taps, adapter events and location results become
 * Messages sent through StopMessenger and handled later in onMessage, which updates currentStop,
 * the adapter's selection and offset indices, and reloads lives. A self-reposting refreshTask
 * reloads lives every refreshInterval seconds while refreshEnabled holds, and collect and reminder
 * state goes to and from the database through BusDataManager.
 */
package com.fenvolin.bus.homemodule.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.BusLineDetailAdapter;
import com.fenvolin.bus.homemodule.core.net.BusApiManager;
import com.fenvolin.bus.homemodule.service.ArrivalService;
import com.fenvolin.bus.homemodule.stop.StopUtils;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.database.BusDataManager;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreferences;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.BusLive;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.net.ApiCallback;
import com.zt.publicmodule.core.net.NetResponseError;
import com.zt.publicmodule.core.net.NetResponseParser;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.util.DateUtil;
import com.zt.publicmodule.core.util.DeviceInfo;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.util.RingtoneUtil;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.util.WeakHandler;
import com.zt.publicmodule.core.widget.CustomDialog;
import com.zt.publicmodule.core.widget.LoadingDialog;
import com.zt.publicmodule.core.widget.NoticeDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity is both the AMap location listener for its own client and the MessageListener
 * behind its StopMessenger, so location fixes and adapter events all end in this class.
 */
@Deprecated
public class BusLineDetailActivity
        extends BaseActivity
        implements
        AMapLocationListener,
        WeakHandler.MessageListener {
    private TextView startStopView;
    private TextView endStopView;
    private TextView launchTimeView;
    private TextView priceView;
    private TextView lineNameView;
    private ImageView refreshIcon;
    private AnimationDrawable refreshAnimation;

    private int screenWidth;

    /**
     * Stops of the direction now shown; item clicks index into it by list position, and a
     * successful loadLineStops replaces it with the other direction's list.
     */
    private List<BusStop> stops = new ArrayList<BusStop>();
    /**
     * Handed to the adapter as well, so adapter events and this activity's own posts arrive in
     * onMessage by their what code.
     */
    protected StopMessenger messenger = new StopMessenger(this);

    private List<BusLive> busLives = new ArrayList<BusLive>();
    /**
     * True until a stop is resolved; refreshStops clears it once currentStop is known, and the
     * first location fix that acts on it clears it too.
     */
    private boolean locatePending = true;
    /**
     * Set by switchDirection so that a later location fix may choose the nearest stop of the new
     * direction, as if no stop had been resolved yet.
     */
    private boolean locateRequested = false;
    private boolean refreshing = false;
    /**
     * Once the user picks a stop (message 5), location fixes only mark the nearest stop and no
     * longer replace the selection; switchDirection resets it.
     */
    private boolean stopSelected = false;

    private int gridWidth;
    private BusLine currentLine;
    private BusStop currentStop;

    private BusLineCollected collectedLine;

    private Handler handler = new Handler();

    protected ListView stopListView;
    protected BusLineDetailAdapter stopAdapter;

    /**
     * Starts true and is flipped on every successful direction load, including one whose reply
     * fails to parse into a line.
     */
    private boolean reverseDirection = true;
    protected ImageView directionIcon;
    protected LinearLayout directionLayout;

    protected LinearLayout refreshLayout;

    protected ImageView locationIcon;
    protected LinearLayout locationLayout;

    protected ImageView collectedIcon;
    protected LinearLayout collectedLayout;
    private LoadingDialog loadingDialog;

    protected ImageView clockIcon;
    protected LinearLayout clockLayout;
    private TextView favTextView;
    private TextView remindTextView;

    /**
     * List position of the last tapped stop; it is passed with each live list so the adapter can
     * place the lives against the same row.
     */
    private int selectedIndex = 0;
    private int stopCount;

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption = null;

    private SettingPreferences settings;

    /**
     * Null until onResume reads it; refreshCollectState does nothing while it is null.
     */
    private String userPhone;

    /**
     * Looks up the views, wires every click handler and the stop adapter, then fills the list and
     * header. It reads currentLine directly, so onCreate must set the line before calling it.
     */
    private void initViews() {
        startStopView = (TextView) findViewById(R.id.startStopName);
        endStopView = (TextView) findViewById(R.id.endStopName);
        refreshIcon = (ImageView) findViewById(R.id.line_detail_refresh);
        launchTimeView = (TextView) findViewById(R.id.launch_time);
        priceView = (TextView) findViewById(R.id.bus_price);
        lineNameView = (TextView) findViewById(R.id.bus_line_name);

        // The background is set first so that getBackground returns the refresh_loading drawable,
        // which the cast needs to be an AnimationDrawable.
        refreshIcon.setBackgroundResource(R.drawable.refresh_loading);
        refreshAnimation = (AnimationDrawable) refreshIcon.getBackground();

        gridWidth = (int) getResources().getDimension(R.dimen.bus_line_detail_grid_w);
        screenWidth = DeviceInfo.getScreenWidth(this);
        stopListView = (ListView) findViewById(R.id.line_detail_gridview);

        directionIcon = (ImageView) findViewById(R.id.line_detail_direction);
        directionLayout = (LinearLayout) findViewById(R.id.line_detail_direction_layout);
        directionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDirection();
            }
        });

        refreshLayout = (LinearLayout) findViewById(R.id.line_detail_refresh_layout);
        refreshLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only plays animations: the frame animation is stopped by the handler
                // after 1000 ms, while the rotation from startRefreshAnim runs on its own.
                refreshing = true;
                refreshAnimation.start();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshAnimation.stop();
                    }
                }, 1000);
                startRefreshAnim();
            }
        });

        locationIcon = (ImageView) findViewById(R.id.line_detail_location);
        locationLayout = (LinearLayout) findViewById(R.id.line_detail_location_layout);
        locationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.map_mode).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusLineDetailActivity.this, LineLocusByMapActivity.class);
                intent.putExtra("busLine", currentLine);
                // Stops come from the adapter, so the map screen gets the list the adapter is
                // showing at the moment of the tap.
                intent.putParcelableArrayListExtra("stops", stopAdapter.getStops());
                startActivity(intent);
            }
        });

        findViewById(R.id.pay_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The target class name is taken from AppContext, using getChannel when logged in
                // and getVersion otherwise.
                intent.setClassName(getPackageName(), UserPreferences.getInstance().isLogin()
                        ? AppContext.getChannel() : AppContext.getVersion());
                startActivity(intent);
            }
        });

        favTextView = (TextView) findViewById(R.id.fav_text);
        remindTextView = (TextView) findViewById(R.id.remind_text);
        collectedIcon = (ImageView) findViewById(R.id.line_detail_collected);
        collectedLayout = (LinearLayout) findViewById(R.id.line_detail_collected_layout);
        collectedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // What gets collected is the adapter's selected stop, not currentStop.
                BusStop serviceStop = stopAdapter.getSelectedStop();
                if (serviceStop == null) {
                    NoticeDialog.show(BusLineDetailActivity.this, "亲，先选择站点");
                    return;
                }
                if (dbHelper == null) {
                    dbHelper = DatabaseHelper.getInstance(BusLineDetailActivity.this);
                }
                // collectLine returns a code: 1 means now collected, 3 means collection removed,
                // and 2 means refused while a reminder is on; any other code leaves the icon as it
                // is. The city code is fixed here, while refreshCollectState uses
                // settings.getCity().
                switch (BusDataManager.collectLine(BusLineDetailActivity.this, dbHelper, "0575", currentLine, serviceStop)) {
                    case 1:
                        collectedIcon.setImageResource(R.drawable.line_detail_collected_press);
                        favTextView.setTextColor(Color.parseColor("#ff871d"));
                        Toast.makeText(BusLineDetailActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        collectedIcon.setImageResource(R.drawable.line_detail_collected);
                        favTextView.setTextColor(Color.parseColor("#444c59"));
                        Toast.makeText(BusLineDetailActivity.this, "收藏取消", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(BusLineDetailActivity.this, "请先关闭提醒，再取消收藏", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        clockLayout = (LinearLayout) findViewById(R.id.line_detail_clock_layout);
        clockLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reminder is always tied to a stop, so toggleRemind relies on this check to
                // have a non-null currentStop.
                if (currentStop == null) {
                    NoticeDialog.show(BusLineDetailActivity.this, "请先选择站点", false);
                    return;
                }
                toggleRemind();
            }
        });
        clockIcon = (ImageView) findViewById(R.id.line_detail_clock);

        // The adapter gets the messenger so that its own events reach onMessage.
        stopAdapter = new BusLineDetailAdapter(this, messenger);
        stopListView.setAdapter(stopAdapter);
        // This listener lasts only until refreshStops runs at the end of this method, which
        // replaces it with one that selects the stop (message 5) instead of opening its detail.
        stopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                messenger.postStopDetail(stopAdapter.getStops().get(position));
            }
        });

        List<View> views = new ArrayList<View>();
        View adv = LayoutInflater.from(this).inflate(R.layout.fragment_ad, null);
        View navi = LayoutInflater.from(this).inflate(R.layout.fragment_navi, null);
        lineNameView.setText(currentLine.getLineName() + "路");

        views.add(adv);
        views.add(navi);
        // finish is overridden below, so going back also stops the auto-refresh chain.
        findViewById(R.id.ad_Back1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Order matters here: refreshStops sets the header ends from the first and last stop, then
        // showLineInfo overwrites them with the line's own start and end names.
        refreshStops();
        showLineInfo();
    }

    /**
     * Fills the header from currentLine. An empty price shows "票价-元"; a price of 2 shows "票价 2元".
     */
    private void showLineInfo() {
        startStopView.setText("" + currentLine.getStartStopName());
        endStopView.setText("" + currentLine.getEndStopName());
        launchTimeView.setText(currentLine.getFirstTime() + "-" + currentLine.getLastTime());
        priceView.setText(TextUtils.isEmpty(currentLine.getPrice()) ? "票价-元" : "票价 " + currentLine.getPrice() + "元");

        AppCompatImageView secondSignalIcon = (AppCompatImageView) findViewById(R.id.secondSignal);
        AppCompatImageView firstSignalIcon = (AppCompatImageView) findViewById(R.id.firstSignal);
        ((AnimationDrawable) secondSignalIcon.getDrawable()).start();
        ((AnimationDrawable) firstSignalIcon.getDrawable()).start();
    }


    /**
     * Sets the collect star and the reminder clock from the database for currentLine at
     * currentStop in the settings city, orange when on and gray when off. It does nothing unless
     * stop, line and userPhone are all set, and any exception is printed and swallowed, leaving
     * the icons as they were.
     */
    private void refreshCollectState() {
        try {
            if (currentStop != null && currentLine != null && userPhone != null) {
                String cityCode = settings.getCity();
                // The phone (empty becomes "0") is passed along, but neither lookup uses it.
                String phone = userPhone.equals("") ? "0" : userPhone;
                boolean isCollected = BusDataManager.hasCollected(dbHelper, currentLine.getLineId(), currentStop.getStopName(), cityCode, phone);
                if (isCollected) {
                    collectedIcon.setImageResource(R.drawable.line_detail_collected_press);
                    favTextView.setTextColor(Color.parseColor("#ff871d"));
                } else {
                    collectedIcon.setImageResource(R.drawable.line_detail_collected);
                    favTextView.setTextColor(Color.parseColor("#444c59"));
                }

                boolean isService = BusDataManager.isServiceOpen(dbHelper, currentLine.getLineId(), currentStop.getStopName(), cityCode, phone);
                if (isService) {
                    clockIcon.setImageResource(R.drawable.bg_remind_on);
                    remindTextView.setTextColor(Color.parseColor("#ff871d"));
                } else {
                    clockIcon.setImageResource(R.drawable.bg_remind_off);
                    remindTextView.setTextColor(Color.parseColor("#444c59"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pushes stops and lives into the adapter, then looks up currentStop by name in that list,
     * rebinds the item listeners and updates the header ends. After a direction switch, a stop
     * whose name also appears on the other direction stays selected.
     */
    private void refreshStops() {
        stopAdapter.setStops(stops);
        stopAdapter.setLives(busLives, selectedIndex);

        if (currentStop != null) {
            boolean isHit = stopAdapter.selectStopByName(currentStop.getStopName());
            // If the name is missing from the new list, the selection and the offset indices are
            // both dropped.
            if (!isHit) {
                currentStop = null;
                stopAdapter.stopIndices.clear();
            } else {
                // The adapter's matching stop replaces currentStop, so order and ids now come from
                // the new list.
                currentStop = stopAdapter.getSelectedStop();
                stopCount = stops.size();
                // Offset indices are rebuilt from the list size and the selected stop's order
                // whenever the selection is resolved.
                stopAdapter.setStopIndices(StopUtils.getOffsetList(stopCount, currentStop.getOrder()));
                refreshCollectState();
            }
            stopAdapter.notifyDataSetChanged();
        }

        // A resolved stop means location no longer has to choose one.
        if (currentStop != null) {
            locatePending = false;
            locateRequested = false;
        }

        stopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping stores the row and posts a select, which onMessage handles as case 5.
                selectedIndex = position;
                messenger.postStopSelect(stops.get(position));
            }
        });

        stopListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                messenger.postStopDetail(stops.get(position));
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // With an empty list the header keeps its earlier names; a blank first or last stop name
        // also keeps its own side.
        if (stops != null && stops.size() > 0) {
            BusStop firstStop = stops.get(0);
            BusStop lastStop = stops.get(stops.size() - 1);
            if (!TextUtils.isEmpty(firstStop.getStopName())) {
                startStopView.setText(firstStop.getStopName());
            }
            if (!TextUtils.isEmpty(lastStop.getStopName())) {
                endStopView.setText(lastStop.getStopName());
            }
        }
        launchTimeView.setText(currentLine.getFirstTime() + "-" + currentLine.getLastTime());
    }

    /**
     * Requests the other direction of the line. On success it swaps in the new line, lives and
     * stops and reruns refreshStops; on error it toasts and dismisses the loading dialog unless
     * the activity is finishing.
     */
    private void loadLineStops() {
        if (currentStop != null) {
            currentStop.getJingdu();
            currentStop.getWeidu();
        }
        // The time is taken before the request, so lives are parsed against the moment of asking
        // rather than of reply.
        final String currentTime = "" + DateUtil.getCurrentTimeSeconds();
        ApiCallback callback = new ApiCallback(BusLineDetailActivity.this, true) {
            @Override
            protected void onErrorDetail(NetResponseError error, String errorMessage) {
                if (errorMessage != null && !errorMessage.equals("")) {
                    Toast.makeText(BusLineDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
                if (null != BusLineDetailActivity.this && loadingDialog != null && !isFinishing()) {
                    loadingDialog.dismiss();
                    isNetDisabledError(error);
                }
            }

            @Override
            public void onSuccess(NetResponseResult results) {
                reverseDirection = reverseDirection ? false : true;
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                BusLine parsedLine = NetResponseParser.parseBusLine(results);
                // A reply without a line keeps the old line, stops and lives; the dialog has
                // already been dismissed.
                if (parsedLine == null) {
                    return;
                }
                busLives = NetResponseParser.parseBusLiveList(results, currentTime);
                currentLine = parsedLine;
                // parseBusStops needs a database helper, so it is fetched again here before
                // parsing.
                dbHelper = BusLineDetailActivity.this.getDatabaseHelper();
                stops = NetResponseParser.parseBusStops(results, BusLineDetailActivity.this, dbHelper, currentLine.getLineId());
                if (null != currentLine) {
                    if (!TextUtils.isEmpty(currentLine.getFirstTime())) {
                        currentLine.setFirstTime(currentLine.getFirstTime());
                    }
                    if (!TextUtils.isEmpty(currentLine.getLastTime())) {
                        currentLine.setLastTime(currentLine.getLastTime());
                    }
                }
                refreshStops();
            }
        };
        // The direction switch is delegated to the server by requesting the line's reverse line
        // id (getReverseLineId); the reply replaces the line, stops and lives together.
        BusApiManager.getInstance().requestLine(currentLine.getReverseLineId(), callback);
    }

    /**
     * Reloads only the live positions for the current line id; stops and selection are untouched,
     * and an error only shows a toast.
     */
    private void loadBusLives() {
        if (currentStop != null) {
            currentStop.getJingdu();
            currentStop.getWeidu();
        }
        final String currentTime = "" + DateUtil.getCurrentTimeSeconds();
        ApiCallback callback = new ApiCallback(BusLineDetailActivity.this, true) {
            @Override
            protected void onErrorDetail(NetResponseError error, String errorMessage) {
                if (errorMessage != null && !errorMessage.equals("")) {
                    Toast.makeText(BusLineDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(NetResponseResult results) {
                // selectedIndex goes along so the adapter keeps the lives aligned to the chosen
                // row.
                stopAdapter.setLives(NetResponseParser.parseBusLives(results, currentTime), selectedIndex);
                stopAdapter.notifyDataSetChanged();
            }
        };
        BusApiManager.getInstance().requestDetailData(currentLine.getLineId(), callback);
    }


    /**
     * Shows the loading dialog, which loadLineStops dismisses on both success and error, and
     * clears the user's pick so the new direction can be located again.
     */
    private void switchDirection() {
        loadingDialog.show();
        locateRequested = true;
        stopSelected = false;
        loadLineStops();
    }

    /**
     * Turns the reminder for currentLine at currentStop on or off. With a reminder already on, it
     * asks for confirmation before turning it off. A collected record with the reminder off is
     * switched on, and a missing record is created with the reminder on. Turning on is refused
     * once the stored tip count reaches three, and it needs currentStop to be non-null.
     */
    public void toggleRemind() {
        dbHelper = getDatabaseHelper();
        int tipNumber = PreferenceStore.getTipNumber();
        collectedLine = BusDataManager.findCollected(dbHelper, currentLine.getLineId(), currentStop.getStopId(), settings.getCity());

        if (collectedLine != null && collectedLine.isOpenService()) {
            CustomDialog.DialogListenerImpl listener = new CustomDialog.DialogListenerImpl() {
                @Override
                public void confirm() {
                    // keys are "notificationId,lineId,stopId"
                    for (Map.Entry<String, ?> notification : AppConfig.notificationCache
                            .entrySet()) {
                        // With the key "12,34,56", parts 1 and 2 give "3456", which is compared
                        // with lineId + stopId concatenated; on a match, notification 12 is
                        // cancelled.
                        if ((notification.getKey().split(",")[1] + notification.getKey().split(",")[2])
                                .equals(collectedLine.getLineId() + collectedLine.getStopId())) {
                            NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            notifyManager.cancel(Integer.valueOf(notification.getKey().split(",")[0]));
                            AppConfig.removeNotification(notification.getKey());
                            // Only the first matching notification is removed.
                            break;
                        }
                    }
                    collectedLine.setOpenService(false);
                    collectedLine.setOrder(currentStop.getOrder());

                    remindTextView.setTextColor(Color.parseColor("#444c59"));
                    BusDataManager.updateCollected(dbHelper, collectedLine);
                    Intent intent = new Intent(BusLineDetailActivity.this, ArrivalService.class);
                    intent.putExtra("remind", collectedLine);
                    // The service is started with the updated record, which now has the reminder
                    // off, so it learns about the change.
                    startService(intent);
                    clockIcon.setImageResource(R.drawable.bg_remind_off);
                    Toast.makeText(BusLineDetailActivity.this, "候车提醒已关闭", Toast.LENGTH_SHORT).show();
                    // The count drops by one and is floored at zero: 0 stays 0, and 2 becomes 1.
                    int number = PreferenceStore.getTipNumber();
                    number = number - 1;
                    if (number < 0) {
                        PreferenceStore.setTipNumber(0);
                    } else {
                        PreferenceStore.setTipNumber(number);
                    }
                }
            };
            CustomDialog dialog = new CustomDialog(BusLineDetailActivity.this, R.style.MyDialog, "确定要取消提醒吗？", listener);
            dialog.show();

        } else if (collectedLine != null && !collectedLine.isOpenService()) {
            // With a count of 2 the reminder turns on and the count becomes 3; at 3 the request is
            // refused.
            if (tipNumber < 3) {
                collectedLine.setOpenService(true);
                collectedLine.setOrder(currentStop.getOrder());
                BusDataManager.updateCollected(dbHelper, collectedLine);
                Intent intent = new Intent(this, ArrivalService.class);
                intent.putExtra("remind", collectedLine);
                startService(intent);
                clockIcon.setImageResource(R.drawable.bg_remind_on);
                remindTextView.setTextColor(Color.parseColor("#ff871d"));
                collectedIcon.setImageResource(R.drawable.line_detail_collected_press);
                Toast.makeText(this, "候车提醒开启", Toast.LENGTH_SHORT).show();
                // The count is read again right before the increment.
                tipNumber = PreferenceStore.getTipNumber();
                tipNumber = tipNumber + 1;
                PreferenceStore.setTipNumber(tipNumber);
            } else {
                Toast.makeText(this, "最多允许开启三个提醒！", Toast.LENGTH_SHORT).show();
            }
        } else if (collectedLine == null) {
            if (tipNumber < 3) {
                // saveCollectedLine leaves a new record with the reminder on in collectedLine, and
                // the intent below carries it.
                saveCollectedLine();
                Intent intent = new Intent(this, ArrivalService.class);
                intent.putExtra("remind", collectedLine);
                startService(intent);
                clockIcon.setImageResource(R.drawable.bg_remind_on);
                remindTextView.setTextColor(Color.parseColor("#ff871d"));
                collectedIcon.setImageResource(R.drawable.line_detail_collected_press);
                tipNumber = PreferenceStore.getTipNumber();
                tipNumber = tipNumber + 1;
                PreferenceStore.setTipNumber(tipNumber);
                Toast.makeText(this, "候车提醒开启", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "最多允许开启三个提醒！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Dispatches StopMessenger codes: 2 clears the selection and posts 4, 4 refreshes collect
     * state, 5 selects a stop, 6 opens stop detail, 9 marks a hovered stop and 10 selects a stop.
     * Cases 9 and 10 fall to the shared notify at the end, and the others return on their own.
     */
    @Override
    public void onMessage(Message msg) {
        BusStop otherStop = (BusStop) msg.obj;
        switch (msg.what) {
            case 2:
                stopAdapter.clearSelection();
                // Posted messages are queued, so code 4 is handled only after this case has
                // returned.
                messenger.postStopCollect(otherStop);
                return;
            case 4:
                refreshCollectState();
                return;
            case 5:
                // A pick made here stops later location fixes from replacing the selection.
                stopSelected = true;
                currentStop = otherStop;
                refreshCollectState();
                stopCount = stops.size();
                stopAdapter.setStopIndices(StopUtils.getOffsetList(stopCount, currentStop.getOrder()));
                messenger.postStopReset(otherStop);
                stopAdapter.selectStop(otherStop);
                stopAdapter.notifyDataSetChanged();
                refreshing = true;
                // The dialog is shown once and closed after AppConfig.maxBufferSize milliseconds,
                // whether or not loadBusLives has answered.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    }, AppConfig.maxBufferSize);
                }
                loadBusLives();
                return;
            case 6:
                Intent intent = new Intent(this, BusStopDetailActivity.class);
                intent.putExtra("busStop", otherStop);
                startActivity(intent);
                return;
            case 9:
                stopAdapter.setHoveredStop(otherStop);
                break;
            case 10:
                messenger.postStopReset(otherStop);
                stopAdapter.selectStop(otherStop);
                break;
            default:
                return;
        }
        stopAdapter.notifyDataSetChanged();
    }

    /**
     * WeakHandler subclass; each post wraps a stop in a new Message with a what code, and
     * sendMessage queues it so onMessage runs later, not inside the caller.
     */
    public static class StopMessenger extends WeakHandler {

        public StopMessenger(WeakHandler.MessageListener listener) {
            super(listener);
        }

        /**
         * Code 10: onMessage posts a reset and selects the stop in the adapter.
         */
        public void postStopRefresh(BusStop busStop) {
            Message msg = new Message();
            msg.obj = busStop;
            msg.what = 10;
            this.sendMessage(msg);
        }

        /**
         * Code 9: onMessage marks the stop as hovered.
         */
        public void postStopMark(BusStop busStop) {
            Message msg = new Message();
            msg.obj = busStop;
            msg.what = 9;
            this.sendMessage(msg);
        }

        /**
         * Code 4: onMessage refreshes the collect and reminder icons.
         */
        public void postStopCollect(BusStop busStop) {
            Message msg = new Message();
            msg.obj = busStop;
            msg.what = 4;
            this.sendMessage(msg);
        }

        /**
         * Code 2: onMessage clears the adapter selection and then posts code 4.
         */
        public void postStopReset(BusStop busStop) {
            Message msg = new Message();
            msg.obj = busStop;
            msg.what = 2;
            this.sendMessage(msg);
        }

        /**
         * Code 5: onMessage makes the stop current and reloads lives.
         */
        public void postStopSelect(BusStop busStop) {
            Message msg = new Message();
            msg.obj = busStop;
            msg.what = 5;
            this.sendMessage(msg);
        }

        /**
         * Code 6: onMessage opens the stop detail screen.
         */
        public void postStopDetail(BusStop busStop) {
            Message msg = new Message();
            msg.obj = busStop;
            msg.what = 6;
            this.sendMessage(msg);
        }
    }

    /**
     * Builds a new collected record from currentLine and currentStop, with the reminder on, query
     * count 1 and the default alarm ringtone, and inserts it. The record stays in collectedLine
     * for the caller, and both currentStop and dbHelper must already be set.
     */
    public void saveCollectedLine() {
        String city = settings.getCity();
        collectedLine = new BusLineCollected();
        collectedLine.setBusLine(currentLine);
        collectedLine.setEndStopName(currentLine.getEndStopName());
        collectedLine.setCityCode(city);
        collectedLine.setCurrentStopName(currentStop.getStopName());
        collectedLine.setDirection(currentLine.getDirection());
        collectedLine.setIsDeleted(0);
        collectedLine.setJingdu(currentStop.getJingdu());
        collectedLine.setLastQueryTime(DateUtil.getCurrentDate() + " " + DateUtil.getCurrentTime());
        collectedLine.setLineId(currentLine.getLineId());
        collectedLine.setOpenService(true);
        collectedLine.setOrder(currentStop.getOrder());
        collectedLine.setPhone(currentLine.getLineName());
        collectedLine.setQueryTimes(1);
        collectedLine.setEarilierStop(0);
        collectedLine.setSoundName("默认提示音");
        collectedLine.setSoundPath(RingtoneUtil.getDefaultRingtoneUri(BusLineDetailActivity.this, RingtoneManager.TYPE_ALARM));
        collectedLine.setStopId(currentStop.getStopId());
        collectedLine.setUpload(0);
        collectedLine.setVibrationCounts(0);
        collectedLine.setWeidu(currentStop.getWeidu());
        BusDataManager.insertCollected(dbHelper, collectedLine);
    }

    /**
     * Loads the rotation again on each call; starting it on refreshIcon replaces any animation
     * already running on that view.
     */
    public void startRefreshAnim() {
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.image_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            refreshIcon.startAnimation(operatingAnim);
        }
    }

    /**
     * Creates the loading dialog and settings before initViews needs them, and schedules the first
     * auto-refresh. For example, an auto setting of 30 gives a first reload after 30000 ms and
     * then one every 30 s, while 0 posts the task with no delay, and it returns without reposting.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        settings = new SettingPreferences(dbHelper);
        inflateContentWithTitle(R.layout.activity_bus_line_detail, false, false);
        adType = "2";
        refreshInterval = settingPreferences.getAutoSetting();
        refreshHandler.postDelayed(refreshTask, refreshInterval * 1000);

        Intent intent = getIntent();
        busLives = intent.getParcelableArrayListExtra("busLiveList");
        stops = intent.getParcelableArrayListExtra("busStopList");
        // Both stopCount and the stop list come straight from the Intent extras.
        stopCount = stops.size();
        currentLine = (BusLine) intent.getSerializableExtra("line");
        String stopName = intent.getStringExtra("stopName");

        // The first stop whose name equals the passed name becomes current; with no match it stays
        // null and location may choose one later.
        for (int i = 0; i < stops.size(); i++) {
            BusStop stop = stops.get(i);
            if (stop.getStopName().equals(stopName)) {
                currentStop = stop;
                break;
            }
        }

        // initViews comes first so the adapter exists before any location fix reads its stops.
        initViews();
        startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * While the user has not picked a stop, the nearest stop is applied only if a location is
     * still pending or requested, and the flags are consumed, so only one fix changes the
     * selection. After a user pick, a fix only marks the nearest stop with code 9.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        BusStop stopHit;
        if (location != null && !stopSelected) {
            stopHit = StopUtils.findNearestStop(location, stopAdapter.getStops());
            if (locatePending || locateRequested) {
                locatePending = false;
                locateRequested = false;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The flags are consumed and the dialog dismissed before this check, so a fix that
                // arrives while finishing changes nothing else.
                if (isFinishing()) {
                    return;
                }
                if (stopHit != null) {
                    currentStop = stopHit;
                    stopCount = stops.size();
                    stopAdapter.setStopIndices(StopUtils.getOffsetList(stopCount, currentStop.getOrder()));
                    // Code 10 makes the adapter select the located stop once the message is
                    // handled.
                    messenger.postStopRefresh(stopHit);
                    refreshCollectState();
                } else {
                    stopAdapter.notifyDataSetChanged();
                }
            }
        } else {
            stopHit = StopUtils.findNearestStop(location, stopAdapter.getStops());
            if (stopHit != null && !isFinishing()) {
                messenger.postStopMark(stopHit);
            }
            return;
        }
    }

    /**
     * refreshTask reposts itself until refreshEnabled is false or the interval is not positive.
     * Setting the flag back to true does not restart a chain that has already ended.
     */
    Handler refreshHandler = new Handler();
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (refreshInterval > 0 && refreshEnabled) {
                startRefreshAnim();
                loadBusLives();
                refreshHandler.postDelayed(this, refreshInterval * 1000);
            }
        }
    };

    /**
     * Auto-refresh period in seconds, read in onCreate.
     */
    int refreshInterval = 0;
    boolean refreshEnabled = true;

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reloads the database helper and user phone, clears stale reminder flags, then repaints the
     * collect and reminder icons and re-enables auto-refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dbHelper = getDatabaseHelper();
        // userPhone is read here; refreshCollectState waits for it and is run again below, once
        // stale reminder flags are cleared.
        userPhone = settings.getUser().getPhone();
        List<BusLineCollected> busLineCollecteds = BusDataManager.getCollectedByCity(dbHelper, "0575");
        // When ArrivalService.count is zero or less, every record in city "0575" still marked open
        // is switched off, so the clock icon cannot show on with no service running.
        if (ArrivalService.count <= 0) {
            for (int i = 0; i < busLineCollecteds.size(); i++) {
                BusLineCollected collected = busLineCollecteds.get(i);
                if (collected != null && collected.isOpenService()) {
                    collected.setOpenService(false);
                    BusDataManager.updateCollected(dbHelper, collected);
                }
            }
        }
        refreshCollectState();
        refreshEnabled = true;
    }

    /**
     * Clearing the flag makes the next pending refreshTask run exit without reposting.
     */
    @Override
    public void finish() {
        refreshEnabled = false;
        super.finish();
    }

    /**
     * Starts one high-accuracy fix delivered to onLocationChanged. If the client cannot be
     * created, no fix ever arrives and locatePending stays true.
     */
    public void startLocation() {
        try {
            locationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
        new MyLocationStyle().myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
    }
}
