/*
 * Shows one bus line as a horizontal strip of stops with live buses and two arrival hints, and
 * lets the user pick a stop, switch direction, refresh, favourite the line and turn a waiting
 * reminder on or off. The stop list, live buses, line and starting stop arrive through the
 * launching Intent. loadLiveBuses and loadLineDetail then replace that data from the network, and
 * refreshStopList pushes it into the adapter and the header. Stop clicks and location fixes travel
 * as what-coded messages through MessageSender into onMessage, and a selection or a location pick
 * ends in updateCollectState, which reads favourite and reminder state from the database.
 * Reminders are stored as collected-line records, counted in PreferenceStore with a cap of three,
 * and handed to ArrivalService.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.BusLineDetailNewAdapter;
import com.fenvolin.bus.homemodule.core.net.BusApiManager;
import com.fenvolin.bus.homemodule.service.ArrivalService;
import com.fenvolin.bus.homemodule.stop.StopUtils;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.util.WeakHandler;
import com.zt.publicmodule.core.util.DeviceInfo;
import com.zt.publicmodule.core.util.RingtoneUtil;
import com.zt.publicmodule.core.util.DateUtil;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.BusDataManager;
import com.zt.publicmodule.core.database.SettingPreferences;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.BusLive;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.net.ApiCallback;
import com.zt.publicmodule.core.net.NetResponseError;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.NetResponseParser;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.widget.AdBannerManager;
import com.zt.publicmodule.core.widget.CustomDialog;
import com.zt.publicmodule.core.widget.LoadingDialog;
import com.zt.publicmodule.core.widget.NoticeDialog;
import com.zt.publicmodule.core.widget.recycleview.BaseRecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * It implements AMapLocationListener for the nearest-stop lookup, and WeakHandler.MessageListener
 * so that it can serve as the listener of MessageSender, whose codes onMessage switches on.
 */
public class BusLineDetailNewActivity extends BaseActivity implements AMapLocationListener, WeakHandler.MessageListener {


    /**
     * 线路站点列表
     */
    protected RecyclerView recyclerView;
    private TextView startStopNameText;
    private TextView endStopNameText;
    private BusLine busLine;


    /**
     * Built with this activity as its listener and also handed to the adapter; onDestroy removes
     * its pending messages.
     */
    protected MessageSender messageSender = new MessageSender(this);
    /**
     * Holds the bound stops, the current stop and the live buses, and supplies selectStopByName,
     * getCurrentStop and buildArrivalHints to this activity.
     */
    protected BusLineDetailNewAdapter adapter;

    /**
     * Replaced as a whole, first from the Intent and then by loadLineDetail. A new list reaches
     * the adapter only through refreshStopList.
     */
    private ArrayList<BusStop> stops = new ArrayList<>();
    /**
     * refreshStopList applies this list. loadLiveBuses sets the adapter directly and leaves this
     * field alone, so a later refreshStopList puts this earlier list back until loadLineDetail
     * replaces it.
     */
    private ArrayList<BusLive> liveBuses = new ArrayList<>();

    private int screenWidth;
    private int gridItemWidth;

    /**
     * 到站描述
     */
    private TextView stopDescText, secondStopDescText;

    /**
     * 刷新
     */
    private ImageView refreshImage;
    protected LinearLayout refreshLayout;

    /**
     * 切换方向
     */
    protected LinearLayout directionLayout;
    /**
     * The stop whose favourite and reminder state is shown. It is null until the stopName extra, a
     * click or a location fix sets it, and it is cleared when a reloaded list has no stop of that
     * name.
     */
    private BusStop selectedStop;

    /**
     * Taken from the background that initViews sets to R.drawable.refresh_loading; the cast needs
     * that drawable to be an animation list.
     */
    private AnimationDrawable refreshAnimation;
    protected ImageView directionImage;

    /**
     * Created in onCreate; it is closed by the line reload callbacks, by a location fix or by a
     * timed runnable.
     */
    private LoadingDialog loadingDialog;

    protected ImageView collectedImage;
    protected LinearLayout collectedLayout;
    protected ImageView locationImage;
    protected LinearLayout locationLayout;

    private int stopCount;
    private SettingPreferences settings;

    /**
     * The record last found or created by toggleRemind; the confirm dialog and the ArrivalService
     * intent read this field.
     */
    private BusLineCollected collectedLine;
    private String phone;

    private TextView lineNameText;
    private TextView favText;
    private TextView remindText;
    private TextView launchTimeText;
    private TextView priceText;
    protected ImageView clockImage;
    protected LinearLayout clockLayout;

    /**
     * It reads busLine and selectedStop, so onCreate must set both from the Intent before calling
     * it.
     */
    private void initViews() {
        startStopNameText = findViewById(R.id.startStopName);
        endStopNameText = findViewById(R.id.endStopName);
        refreshImage = findViewById(R.id.line_detail_refresh);
        launchTimeText = findViewById(R.id.launch_time);
        priceText = findViewById(R.id.bus_price);
        lineNameText = findViewById(R.id.bus_line_name);

        refreshImage.setBackgroundResource(R.drawable.refresh_loading);
        refreshAnimation = (AnimationDrawable) refreshImage.getBackground();
        gridItemWidth = (int) getResources().getDimension(R.dimen.bus_line_detail_grid_w);
        screenWidth = DeviceInfo.getScreenWidth(this);
        //下一趟车描述
        stopDescText = (TextView) findViewById(R.id.stop_desc);
        //下下趟车
        secondStopDescText = (TextView) findViewById(R.id.second_stop_desc);

        recyclerView = (RecyclerView) findViewById(R.id.rv_bus_line_detail);
        // The horizontal orientation makes the stops scroll sideways along the line.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        //反向
        directionImage = (ImageView) findViewById(R.id.line_detail_direction);
        directionLayout = (LinearLayout) findViewById(R.id.line_detail_direction_layout);
        directionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDirection();
            }
        });
        /**
         *刷新按钮
         */
        refreshLayout = (LinearLayout) findViewById(R.id.line_detail_refresh_layout);
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshing = true;
                // delayHandler stops the frame animation after one second while the rotation runs
                // beside it; neither is tied to the request finishing.
                refreshAnimation.start();
                loadLiveBuses();
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshAnimation.stop();
                    }
                }, 1000L);
                startRotateAnimation();
            }
        });
        /**
         * 定位按钮
         */
        locationImage = (ImageView) findViewById(R.id.line_detail_location);
        locationLayout = (LinearLayout) findViewById(R.id.line_detail_location_layout);
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.map_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusLineDetailNewActivity.this, LineLocusByMapActivity.class);
                intent.putExtra("busLine", busLine);
                // Passes the adapter's data rather than the stops field; the raw ArrayList cast
                // only works if getmData returns an ArrayList at runtime.
                intent.putParcelableArrayListExtra("stops", (ArrayList) adapter.getmData());
                startActivity(intent);
            }
        });
        findViewById(R.id.pay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target screen is resolved by class name from AppContext: the getChannel
                // name, with a custom transition, when logged in, otherwise the getVersion name. A
                // missing class is only printed, so the click then does nothing.
                try {
                    if (UserPreferences.getInstance().isLogin()) {//已经登录了
                        Class<?> cls = Class.forName(AppContext.getChannel());
                        Intent intent = new Intent(BusLineDetailNewActivity.this, cls);
                        startActivity(intent);
                        overridePendingTransition(R.anim.open_take_bus_in, R.anim.open_take_bus_out);
                    } else {
                        final Class<?> cls = Class.forName(AppContext.getVersion());
                        Intent intent = new Intent(BusLineDetailNewActivity.this, cls);
                        startActivity(intent);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        favText = findViewById(R.id.fav_text);
        remindText = findViewById(R.id.remind_text);

        collectedImage = (ImageView) findViewById(R.id.line_detail_collected);
        collectedLayout = (LinearLayout) findViewById(R.id.line_detail_collected_layout);
        collectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusStop currentStop = adapter.getCurrentStop();
                if (currentStop != null) {
                    if (dbHelper == null) {
                        dbHelper = DatabaseHelper.getInstance(BusLineDetailNewActivity.this);
                    }
                    String message = "";
                    // Favouriting uses the adapter's current stop, not selectedStop. The result
                    // code picks the feedback: 1 collected, 2 refused with a request to turn off
                    // the reminder first, 3 removed. Any other code returns before the toast and
                    // leaves the icons as they are.
                    int result = BusDataManager.collectLine(BusLineDetailNewActivity.this, dbHelper, "0575", busLine, currentStop);
                    switch (result) {
                        case 1:
                            message = "已收藏";
                            collectedImage.setImageResource(R.drawable.line_detail_collected_press);
                            favText.setTextColor(Color.parseColor("#ff871d"));
                            break;
                        case 2:
                            message = "请先关闭提醒，再取消收藏";
                            break;
                        case 3:
                            collectedImage.setImageResource(R.drawable.line_detail_collected);
                            favText.setTextColor(Color.parseColor("#444c59"));
                            message = "收藏取消";
                            break;
                        default:
                            return;
                    }
                    Toast.makeText(BusLineDetailNewActivity.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    NoticeDialog.show(BusLineDetailNewActivity.this, "亲，先选择站点");
                }
            }
        });

        clockLayout = (LinearLayout) findViewById(R.id.line_detail_clock_layout);
        clockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleRemind dereferences selectedStop, so a missing selection is stopped here
                // with a notice.
                if (selectedStop == null) {
                    NoticeDialog.show(BusLineDetailNewActivity.this, "请先选择站点", false);
                    return;
                }
                toggleRemind();
            }
        });
        clockImage = findViewById(R.id.line_detail_clock);
        // Item clicks become message 5 and long clicks become message 6 on messageSender, so
        // onMessage handles selection and the stop-detail screen. The position indexes the stops
        // field, which is the list the adapter is given.
        adapter = new BusLineDetailNewAdapter(messageSender, new BaseRecycleViewAdapter.RecyclerViewOnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                clickedPosition = position;
                messageSender.sendSelectStop(stops.get(position));
            }
        }, new BaseRecycleViewAdapter.RecyclerViewOnItemLongClickListener() {
            @Override
            public boolean onItemLongClickListener(View v, int position) {
                messageSender.sendOpenStopDetail(stops.get(position));
                return false;
            }
        });
        adapter.setmData(stops);
        recyclerView.setAdapter(adapter);
        List<View> viewList = new ArrayList<>();
        View ad = LayoutInflater.from(this).inflate(R.layout.fragment_ad, null);
        View navi = LayoutInflater.from(this).inflate(R.layout.fragment_navi, null);


        lineNameText.setText(busLine.getLineName());

        viewList.add(ad);
        viewList.add(navi);

        findViewById(R.id.ad_Back1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Order matters: the live-bus request starts first, then binding lets selectStopByName
        // restore selectedStop, then the list scrolls. Stop order becomes a position by
        // subtracting one, e.g. order 5 scrolls to position 4.
        loadLiveBuses();
        refreshStopList();
        if (selectedStop != null)
            recyclerView.scrollToPosition(selectedStop.getOrder() - 1);
        updateHeader();
    }

    /**
     * Fills the names, service hours and price from busLine, then starts both signal icons. A
     * price of "2" shows as 票价 2元, and an empty price clears the text.
     */
    private void updateHeader() {
        startStopNameText.setText(busLine.getStartStopName() + "");
        endStopNameText.setText(busLine.getEndStopName() + "");
        launchTimeText.setText(busLine.getFirstTime() + "-" + busLine.getLastTime());

        priceText.setText(!TextUtils.isEmpty(busLine.getPrice()) ? "票价 " + busLine.getPrice() + "元" : "");

        AppCompatImageView secondSignalImage = findViewById(R.id.secondSignal);
        AppCompatImageView firstSignalImage = findViewById(R.id.firstSignal);
        // Both signal drawables must be animation lists, or these casts throw ClassCastException.
        AnimationDrawable secondSignalAnim = (AnimationDrawable) secondSignalImage.getDrawable();
        secondSignalAnim.start();
        AnimationDrawable firstSignalAnim = (AnimationDrawable) firstSignalImage.getDrawable();
        firstSignalAnim.start();

    }

    /**
     * Sets the favourite and reminder icons from the stored record for this line, stop name and
     * city. The phone passed along is unused. Any exception leaves the icons unchanged.
     */
    private void updateCollectState() {
        try {
            // Returns early until both a stop and a line exist, e.g. when onResume runs before any
            // stop is chosen.
            if (selectedStop == null || busLine == null) {
                return;
            }
            if (dbHelper == null) {
                dbHelper = getDatabaseHelper();
            }
            if (phone == null) {
                phone = settings.getUser().getPhone();
            }
            String userPhone = TextUtils.isEmpty(phone) ? "0" : phone;
            String cityCode = settings.getCity();
            if (BusDataManager.hasCollected(dbHelper, busLine.getLineId(),
                    selectedStop.getStopName(), cityCode, userPhone)) {
                collectedImage.setImageResource(R.drawable.line_detail_collected_press);
                favText.setTextColor(Color.parseColor("#ff871d"));
            } else {
                collectedImage.setImageResource(R.drawable.line_detail_collected);
                favText.setTextColor(Color.parseColor("#444c59"));
            }
            // Reminder state is read separately from favourite state, so a line can show as
            // favourited with its reminder off.
            if (BusDataManager.isServiceOpen(dbHelper, busLine.getLineId(), selectedStop.getStopName(), cityCode, userPhone)) {
                clockImage.setImageResource(R.drawable.bg_remind_on);
                remindText.setTextColor(Color.parseColor("#ff871d"));
            } else {
                clockImage.setImageResource(R.drawable.bg_remind_off);
                remindText.setTextColor(Color.parseColor("#444c59"));
            }


        } catch (Exception e) {
        }

    }

    /**
     * Called after the first binding and after each line reload to redraw the list, the hints and
     * the endpoint names.
     */
    private void refreshStopList() {

        adapter.setmData(stops);

        if (selectedStop != null) {
            //刷新站点列表的时候，若新站点列表中包括当前站点，恢复原先的当前站点，若不包括，则清空
            boolean result = adapter.selectStopByName(selectedStop.getStopName());
            if (!result) {
                selectedStop = null;
            } else {
                // Takes the adapter's matching instance, so selectedStop refers to an element of
                // the new list.
                selectedStop = adapter.getCurrentStop();
                stopCount = stops.size();
                updateCollectState();
            }
        }
        adapter.setLiveBuses(liveBuses);
        adapter.notifyDataSetChanged();

        // buildArrivalHints must return at least two entries: index 0 for the next bus and index 1
        // for the one after.
        Spanned[] hints = adapter.buildArrivalHints();

        stopDescText.setText(hints[0]);
        secondStopDescText.setText(hints[1]);

        // A selection that survives the refresh clears both locate flags, so a later location fix
        // will not overwrite it. After switchDirection, a stop whose name also exists in the new
        // list stays selected this way.
        if (selectedStop != null) {
            pendingInitialLocate = false;
            locateRequested = false;
        }

        // The first and last stop names override the line's own endpoint names when they are not
        // empty.
        if (stops != null && stops.size() > 0) {
            BusStop firstStop = stops.get(0);
            BusStop endStop = stops.get(stops.size() - 1);
            if (!TextUtils.isEmpty(firstStop.getStopName())) {
                startStopNameText.setText(firstStop.getStopName());
            }
            if (!TextUtils.isEmpty(endStop.getStopName())) {
                endStopNameText.setText(endStop.getStopName());
            }
        }
        launchTimeText.setText(busLine.getFirstTime() + "-" + busLine.getLastTime());
    }

    /**
     * On success it replaces liveBuses, busLine and stops, then redraws and scrolls to the kept
     * stop. A null parsed line returns after liveBuses has already been replaced, leaving busLine
     * and stops unchanged.
     */
    private void loadLineDetail() {
        if (selectedStop != null) {
            selectedStop.getJingdu();
            selectedStop.getWeidu();
        }

        // The send time in seconds is captured before the request and passed to the live-bus
        // parser along with the response.
        final String timeSeconds = "" + DateUtil.getCurrentTimeSeconds();
        ApiCallback callback = new ApiCallback(this, true) {
            @Override
            protected void onErrorDetail(NetResponseError error, String errorMessage) {
                if (null != errorMessage && !errorMessage.equals("")) {
                    Toast.makeText(BusLineDetailNewActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
                // The loading dialog is dismissed only while the activity is not finishing.
                if (BusLineDetailNewActivity.this != null && loadingDialog != null && !isFinishing()) {
                    loadingDialog.dismiss();
                    if (null != error) {
                        isNetDisabledError(error);
                    }
                }
            }

            @Override
            public void onSuccess(NetResponseResult result) {
                if (alternateFlag) {
                    alternateFlag = false;
                } else {
                    alternateFlag = true;
                }
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                liveBuses = (ArrayList) NetResponseParser.parseBusLiveList(result, timeSeconds);
                BusLine parsedLine = NetResponseParser.parseBusLine(result);
                if (parsedLine == null) {
                    return;
                }
                busLine = parsedLine;
                dbHelper = getDatabaseHelper();
                // Stops are parsed with the new line's id, so they belong to the line just
                // returned.
                stops = (ArrayList) NetResponseParser.parseBusStops(result, BusLineDetailNewActivity.this, dbHelper, busLine.getLineId());
                if (busLine != null) {
                    if (!TextUtils.isEmpty(busLine.getFirstTime())) {
                        busLine.setFirstTime(busLine.getFirstTime());
                    }
                    if (!TextUtils.isEmpty(busLine.getLastTime())) {
                        busLine.setLastTime(busLine.getLastTime());
                    }
                }
                refreshStopList();
                if (selectedStop != null)
                    recyclerView.scrollToPosition(selectedStop.getOrder() - 1);
            }
        };
        // The request uses busLine.getReverseLineId(), while the live-bus request below uses getLineId().
        BusApiManager.getInstance().requestLine(busLine.getReverseLineId(), callback);
    }

    /**
     * Updates only the adapter's live buses and the hint texts, leaving stops and the selection
     * untouched. It runs at start-up, on a refresh click, on stop selection and on each timed
     * refresh.
     */
    private void loadLiveBuses() {
        if (selectedStop != null) {
            selectedStop.getJingdu();
            selectedStop.getWeidu();
        }

        final String timeSeconds = "" + DateUtil.getCurrentTimeSeconds();
        ApiCallback callback = new ApiCallback(this, true) {
            @Override
            protected void onErrorDetail(NetResponseError error, String errorMessage) {
                if (null != errorMessage && !errorMessage.equals("")) {
                    Toast.makeText(BusLineDetailNewActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(NetResponseResult result) {
                adapter.setLiveBuses((ArrayList) NetResponseParser.parseBusLives(result, timeSeconds));
                adapter.notifyDataSetChanged();
                Spanned[] hints = adapter.buildArrivalHints();
                stopDescText.setText(hints[0]);
                secondStopDescText.setText(hints[1]);
            }
        };
        BusApiManager.getInstance().requestDetailData(busLine.getLineId(), callback);
    }

    /**
     * Lets the next location fix pick the nearest stop again and reloads the line. The dialog is
     * closed by the reload callbacks or by a location fix.
     */
    private void switchDirection() {
        loadingDialog.show();
        locateRequested = true; //反向重新定位，选取最近站点
        stopChosenByUser = false;
        loadLineDetail();
    }

    /**
     * 提醒
     */
    public void toggleRemind() {

        dbHelper = getDatabaseHelper();
        // The tip number caps new reminders at three. For example, with 2 open a third is allowed
        // and the count becomes 3, and the next attempt shows the limit toast.
        int reminderCount = PreferenceStore.getTipNumber();
        // A record found by line id, stop id and city with its service open leads to the cancel
        // dialog; anything else opens a reminder.
        collectedLine = BusDataManager.findCollected(dbHelper, busLine.getLineId(), selectedStop.getStopId(), settings.getCity());

        if (collectedLine != null && collectedLine.isOpenService()) {
//                取消候车提醒弹出框
            CustomDialog.DialogListenerImpl listener = new CustomDialog.DialogListenerImpl() {
                @Override
                public void confirm() {

                    for (Map.Entry entry : AppConfig.notificationCache.entrySet()) {
                        String key = (String) entry.getKey();
                        if ((key.split(",")[1] + key.split(",")[2]).equals(collectedLine.getLineId() + collectedLine.getStopId())) {
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            String id = key.split(",")[0];
                            notificationManager.cancel(Integer.valueOf(id));
                            AppConfig.removeNotification(key);
                            break;
                        }
                    }

                    // The record is kept with its reminder flag off and its order updated, then
                    // sent to ArrivalService.
                    collectedLine.setOpenService(false);
                    collectedLine.setOrder(selectedStop.getOrder());
                    remindText.setTextColor(Color.parseColor("#444c59"));
                    BusDataManager.updateCollected(dbHelper, collectedLine);
                    //启动候车提醒后台服务
                    Intent serviceIntent = new Intent(BusLineDetailNewActivity.this, ArrivalService.class);
                    //添加数据
                    serviceIntent.putExtra("remind", collectedLine);
                    //启动后台服务
                    startService(serviceIntent);
                    clockImage.setImageResource(R.drawable.bg_remind_off);
                    Toast.makeText(BusLineDetailNewActivity.this, "候车提醒已关闭", Toast.LENGTH_SHORT).show();
                    // The count is decremented but not stored below zero: a count of 0 would give
                    // -1, so 0 is written instead.
                    int tipNumbers = PreferenceStore.getTipNumber() - 1;
                    if (tipNumbers < 0) {
                        PreferenceStore.setTipNumber(0);
                    } else {
                        PreferenceStore.setTipNumber(tipNumbers);
                    }
                }
            };
            CustomDialog customDialog = new CustomDialog(this, R.style.MyDialog, "确定要取消提醒吗？", listener);
            customDialog.show();
        } else {
            if (collectedLine == null || !collectedLine.isOpenService()) {
                if (collectedLine != null) {
                    // Reopening an existing record still counts against the limit of three.
                    if (reminderCount >= 3) {
                        Toast.makeText(BusLineDetailNewActivity.this, "最多允许开启三个提醒！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    collectedLine.setOpenService(true);
                    collectedLine.setOrder(selectedStop.getOrder());
                    BusDataManager.updateCollected(dbHelper, collectedLine);
                } else {
                    if (reminderCount < 3) {
                        // saveRemindRecord sets collectedLine to the new record, so the service
                        // intent below carries it.
                        saveRemindRecord();
                    } else {
                        Toast.makeText(BusLineDetailNewActivity.this, "最多允许开启三个提醒！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                //启动候车提醒后台服务
                Intent serviceIntent = new Intent(BusLineDetailNewActivity.this, ArrivalService.class);
                //添加数据
                serviceIntent.putExtra("remind", collectedLine);
                //启动后台服务
                startService(serviceIntent);
                clockImage.setImageResource(R.drawable.bg_remind_on);
                remindText.setTextColor(Color.parseColor("#ff871d"));
                // A new or reopened reminder record is also a favourite, so the favourite icon is
                // lit as well.
                collectedImage.setImageResource(R.drawable.line_detail_collected_press);
                Toast.makeText(BusLineDetailNewActivity.this, "候车提醒开启", Toast.LENGTH_SHORT).show();

                // The count is re-read here rather than taken from reminderCount plus one.
                PreferenceStore.setTipNumber(PreferenceStore.getTipNumber() + 1);
            }
        }
    }

    @Override
    public void onMessage(Message message) {
        BusStop busStop = (BusStop) message.obj;
        // The codes match MessageSender: 9 redraw, 4 refresh state, 2 locate, 5 select, 6 open
        // detail, 10 update stop. Code 10 forwards to 2 and code 2 forwards to 4, so a location
        // pick ends in updateCollectState.
        switch (message.what) {
            case 9:
                adapter.notifyDataSetChanged();
                break;
            case 4:
                updateCollectState();
                break;
            case 2:
                messageSender.sendRefreshState(busStop);
                break;
            case 5: { //手动选站或点车查询

                // Marks the choice as manual, so onLocationChanged stops picking the nearest stop
                // until switchDirection clears the flag.
                stopChosenByUser = true;
                selectedStop = busStop;
                updateCollectState();
                stopCount = stops.size();

                messageSender.sendLocate(busStop);
                adapter.setCurrentStop(busStop);
                adapter.notifyDataSetChanged();
                refreshing = true;

                // delayHandler closes the dialog after AppConfig.maxBufferSize milliseconds, not
                // the request callback.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    }, AppConfig.maxBufferSize);
                }

                loadLiveBuses();
                break;
            }
            case 6: {
                Intent intent = new Intent(this, BusStopDetailActivity.class);
                intent.putExtra("busStop", busStop);
                startActivity(intent);
                break;
            }
            case 10: { //地图定位
                messageSender.sendLocate(busStop);
                adapter.setCurrentStop(busStop);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Each method wraps a BusStop in a Message with its own fixed what code, and onMessage handles
     * every one of these codes.
     */
    public static class MessageSender extends WeakHandler {
        public MessageSender(MessageListener handlerListener) {
            super(handlerListener);
        }

        public void sendUpdateStop(BusStop busStop) {
            Message message = new Message();
            message.obj = busStop;
            message.what = 10;
            sendMessage(message);
        }

        public void sendRefresh(BusStop busStop) {
            Message message = new Message();
            message.obj = busStop;
            message.what = 9;
            sendMessage(message);
        }

        public void sendRefreshState(BusStop busStop) {
            Message message = new Message();
            message.obj = busStop;
            message.what = 4;
            sendMessage(message);
        }

        public void sendLocate(BusStop busStop) {
            Message message = new Message();
            message.obj = busStop;
            message.what = 2;
            sendMessage(message);
        }

        public void sendSelectStop(BusStop busStop) {
            Message message = new Message();
            message.obj = busStop;
            message.what = 5;
            sendMessage(message);
        }

        public void sendOpenStopDetail(BusStop busStop) {
            Message message = new Message();
            message.obj = busStop;
            message.what = 6;
            sendMessage(message);
        }
    }

    /**
     * Posts the one-second stop of the refresh frame animation and the timed dismissal of the
     * loading dialog.
     */
    private Handler delayHandler = new Handler();
    private boolean alternateFlag = true;
    private boolean refreshing = false;
    /**
     * Created by initLocation; onDestroy unregisters this activity from it when it exists.
     */
    private AMapLocationClient locationClient;
    private int clickedPosition = 0;
    private int selectedPosition = 0;
    private AMapLocationClientOption locationOption = null;
    /**
     * While true, location fixes only redraw the list and never move the selection.
     */
    private boolean stopChosenByUser = false;
    /**
     * True until the first location fix is used or a selection survives refreshStopList. Together
     * with locateRequested it lets one fix choose the nearest stop.
     */
    private boolean pendingInitialLocate = true;
    private boolean locateRequested = false;

    /**
     * Spins the refresh image once per call using R.anim.image_rotate; the linear interpolator
     * keeps the speed constant.
     */
    public void startRotateAnimation() {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.image_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        if (animation != null) {
            refreshImage.startAnimation(animation);
        }
    }

    /**
     * Starts one high-accuracy location request with this activity as listener. If the client
     * cannot be created, the error is printed and no fix arrives.
     */
    public void initLocation() {
        try {
            locationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        locationOption = new AMapLocationClientOption();
        //设置定位监听
        locationClient.setLocationListener(this);
        //设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
        locationClient.startLocation();
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);

    }

    /**
     * Seconds between timed live-bus refreshes, read in onCreate; a value of 0 disables the timed
     * refresh.
     */
    int refreshInterval = 0;
    boolean autoRefresh = true;

    Handler timerHandler = new Handler();
    /**
     * Each run refreshes and reposts itself after refreshInterval seconds, e.g. 15 gives 15000 ms.
     * If the interval is 0 or autoRefresh is false, the run does nothing and the chain ends.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (refreshInterval > 0 && autoRefresh) {
                startRotateAnimation();
                loadLiveBuses();
                timerHandler.postDelayed(this, refreshInterval * 1000);
            }
        }
    };

    @Override
    public void finish() {
        // Clearing the flag makes a queued refresh run end without reposting.
        autoRefresh = false;
        super.finish();
    }

    /**
     * Order matters here. loadingDialog and settings are set up before initViews, because the
     * click handlers use them. The stop list and selectedStop are read from the Intent before
     * initViews, because initViews fills the adapter and scrolls to the selected stop. The
     * "busStopList" extra must be present, since stops.size() is read straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        settings = new SettingPreferences(dbHelper);
        inflateContentWithTitle(R.layout.activity_bus_line_detail_new, false, false);
        adType = "2";
        refreshInterval = settingPreferences.getAutoSetting();
        // The first timed run uses the same delay; with an interval of 0 it runs at once and does
        // nothing.
        timerHandler.postDelayed(refreshRunnable, refreshInterval * 1000);
        Intent intent = getIntent();
        liveBuses = intent.getParcelableArrayListExtra("busLiveList");
        stops = intent.getParcelableArrayListExtra("busStopList");
        stopCount = stops.size();
        busLine = (BusLine) intent.getSerializableExtra("line");

        // The starting stop is the first one whose name equals the stopName extra. With no match
        // selectedStop stays null, and the first location fix may pick a stop instead.
        String stopName = intent.getStringExtra("stopName");
        for (int i = 0; i < stops.size(); i++) {
            BusStop busStop = stops.get(i);
            if (busStop.getStopName().equals(stopName)) {
                selectedStop = busStop;
                break;
            }
        }
        initViews();
        adBannerManager = new AdBannerManager(this,"2",busLine.getLineNo());
        adBannerManager.startAd();
        initLocation();
    }

    private AdBannerManager adBannerManager;
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
        }
        if (adBannerManager!=null){
            adBannerManager.terminate();
        }

        // Removing the runnable and the queued message codes keeps pending work from touching the
        // views after destruction.
        timerHandler.removeCallbacks(refreshRunnable);
        //销毁handler
        messageSender.removeMessages(2);
        messageSender.removeMessages(4);
        messageSender.removeMessages(3);
        messageSender.removeMessages(5);
        messageSender.removeMessages(6);
        messageSender.removeMessages(10);
        messageSender.removeMessages(9);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix chooses the nearest stop only while pendingInitialLocate or locateRequested is set
        // and the user has not picked a stop. It then clears both flags, closes the dialog and
        // sends message 10, which selects the stop in the adapter.
        if (aMapLocation != null && !stopChosenByUser) {
            BusStop nearestStop = StopUtils.findNearestStop(aMapLocation, adapter.getmData());

            if (pendingInitialLocate || locateRequested) {
                pendingInitialLocate = false; //定位一次
                locateRequested = false;

                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                if (!isFinishing()) {
                    if (nearestStop != null) {

                        selectedStop = nearestStop;
                        stopCount = stops.size();
                        messageSender.sendUpdateStop(nearestStop);
                        updateCollectState();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            // When the fix is null or the user picked a stop, the nearest stop only triggers
            // message 9, a plain redraw, and the selection is left alone.
            BusStop nearestStop = StopUtils.findNearestStop(aMapLocation, adapter.getmData());
            if (nearestStop != null && !isFinishing()) {
                messageSender.sendRefresh(nearestStop);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        dbHelper = getDatabaseHelper();
        // Read here on every resume; updateCollectState reads it itself if it runs first.
        phone = settings.getUser().getPhone();
        // When ArrivalService.count is zero or below, each collected record for city code "0575"
        // with an open reminder is switched off and saved, so updateCollectState then shows its
        // reminder as off.
        List<BusLineCollected> busLineCollecteds = BusDataManager.getCollectedByCity(dbHelper, "0575");
        if (ArrivalService.count <= 0) {
            for (int i = 0; i < busLineCollecteds.size(); i++) {
                BusLineCollected collected = busLineCollecteds.get(i);
                if (collected != null && collected.isOpenService()) {
                    collected.setOpenService(false);
                    BusDataManager.updateCollected(dbHelper, collected);
                }
            }
        }
        updateCollectState();
        autoRefresh = true;

    }

    /**
     * Builds a new favourite record with its reminder open from busLine and selectedStop, using
     * the default alarm ringtone, a query count of 1 and the current date and time as the last
     * query time, then inserts it. selectedStop must be set before this runs.
     */
    public void saveRemindRecord() {
        String cityCode = settings.getCity();
        collectedLine = new BusLineCollected();
        collectedLine.setBusLine(busLine);
        collectedLine.setEndStopName(busLine.getEndStopName());
        collectedLine.setCityCode(cityCode);

        collectedLine.setCurrentStopName(selectedStop.getStopName());
        collectedLine.setDirection(busLine.getDirection());
        collectedLine.setIsDeleted(0);
        collectedLine.setJingdu(selectedStop.getJingdu());
        collectedLine.setLastQueryTime(DateUtil.getCurrentDate() + " " + DateUtil.getCurrentTime());

        collectedLine.setLineId(busLine.getLineId());
        collectedLine.setOpenService(true);
        collectedLine.setOrder(selectedStop.getOrder());
        collectedLine.setPhone(busLine.getLineName());

        collectedLine.setQueryTimes(1);
        collectedLine.setEarilierStop(0);
        collectedLine.setSoundName("默认提示音");
        collectedLine.setSoundPath(RingtoneUtil.getDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM));
        collectedLine.setStopId(selectedStop.getStopId());

        collectedLine.setUpload(0);
        collectedLine.setVibrationCounts(0);
        collectedLine.setWeidu(selectedStop.getWeidu());

        BusDataManager.insertCollected(dbHelper, collectedLine);
    }
}
