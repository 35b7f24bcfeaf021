/*
 * Lists the user's bus ride records grouped by day, with pull-to-refresh, load-more paging and an
 * optional month filter. loadRecords asks PayRequestManager for page pageNo filtered by
 * queryMonth. On success it clears or extends records and rebuilds the day groups with
 * groupRecordsByDate, which passes them to the adapter. Refresh, the month picker and its cancel
 * each reset pageNo to 1 and re-enable load-more before loading. A repayment event updates one
 * stored record and regroups the list.
 */
package com.zt.paymodule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zt.paymodule.R;
import com.zt.paymodule.adapter.TakeBusRecordAdapter;
import com.zt.paymodule.model.TakeBusRecord;
import com.zt.paymodule.model.TakeBusRecordCategory;
import com.zt.paymodule.net.PayRequestManager;
import com.zt.publicmodule.core.model.ClientEvent;
import com.zt.publicmodule.core.net.BaseCallback;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.util.DateUtils;
import com.zt.publicmodule.core.widget.DialogWaiting;
import com.zt.publicmodule.core.widget.XListView;
import com.zt.publicmodule.core.widget.wheelpicker.ISlideUpWheelPickerListener;
import com.zt.publicmodule.core.widget.wheelpicker.SlideUpCalendarYMWheelPicker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TakeBusRecordActivity extends BaseActivity {
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TakeBusRecordActivity.class);
        activity.startActivity(intent);
    }

    private XListView listView;
    private TextView emptyView;
    private SlideUpCalendarYMWheelPicker datePicker;
    private DialogWaiting waitingDialog;

    /**
     * Next page to request; starts at 1 and advances only after a non-null result.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Month filter sent with each request; null means no filter.
     */
    private String queryMonth = null;

    private TakeBusRecordAdapter adapter;
    /**
     * Every record loaded so far, across pages, in server order. The adapter receives day groups
     * rebuilt from this list, not the list itself.
     */
    private ArrayList<TakeBusRecord> records = new ArrayList<>();
    private boolean firstLoad = true;

    /**
     * Needs at least one record, because the first category is named from records.get(0); both
     * callers call it only when that holds. Records are assumed ordered so one day's items sit
     * together: a new category starts whenever the day changes, and the open category is added at
     * the final index. Days A, A, B give A with two records and B with one; days A, B, A make the
     * second A its own group.
     */
    void groupRecordsByDate(List<TakeBusRecord> res) {
        ArrayList<TakeBusRecordCategory> newRecordCategories = new ArrayList<>();
        // records itself is passed in when only regrouping existing items
        if (res != records) {
            records.addAll(res);
        }
        TakeBusRecordCategory category = new TakeBusRecordCategory(DateUtils.formatDay(records.get(0).getActualOrderTime()));
        for (int i = 0, l = records.size(); i < l; i++) {
            TakeBusRecord record = records.get(i);
            String date = DateUtils.formatDay(record.getActualOrderTime());
            if (category.getmCategoryName().equals(date)) {
                category.addItem(record);
                if (i == records.size() - 1) {
                    newRecordCategories.add(category);
                }
            } else {
                newRecordCategories.add(category);
                category = new TakeBusRecordCategory(DateUtils.formatDay(record.getActualOrderTime()));
                category.addItem(record);
                if (i == records.size() - 1) {
                    newRecordCategories.add(category);
                }
            }
        }
        adapter.replaceCategories(newRecordCategories);
    }

    void loadRecords(final boolean isRefresh) {
        waitingDialog.show();
        // The request uses pageNo as it stands when the call is made, so callers set it first;
        // success then advances it.
        PayRequestManager.getInstance().queryCardOrders(pageNo, queryMonth, new BaseCallback<List<TakeBusRecord>>() {
            @Override
            public void onStart() {
                super.onStart();
                waitingDialog.dimiss();
            }

            @Override
            public void onError(Throwable errorMsg, String exceptionMessage) {
                waitingDialog.dismiss();
                listView.stopLoadMore();
                listView.stopRefresh();
            }

            @Override
            public void onSuccess(List<TakeBusRecord> result) {
                waitingDialog.dismiss();
                listView.stopLoadMore();
                listView.stopRefresh();
                // Clearing happens only after a successful reply, so the old records stay on
                // screen if a refresh fails.
                if (isRefresh) {
                    records.clear();
                }
                if (result != null) {
                    // A short page marks the end. With pageSize 10, a reply of 7 records turns
                    // load-more off until a refresh or a new filter turns it back on.
                    if (result.size() < pageSize) {
                        listView.setPullLoadEnable(false, true);
                    }
                    if (result.size() > 0) {
                        firstLoad = false;
                        groupRecordsByDate(result);
                    }
                    pageNo++;
                }

                // The empty view replaces the list only when there are no records at all, so an
                // empty later page keeps the loaded list visible. After a refresh that returns
                // nothing, records has already been cleared, so the empty view shows.
                if (null == result || result.size() == 0) {
                    if (records.size() == 0) {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onRightAction() {
        // A new picker is built on each tap and starts at the current year and month.
        datePicker = new SlideUpCalendarYMWheelPicker(this, "筛选");
        datePicker.setSelectCurrentYearAndMonth();
        datePicker.setiSlideUpWheelPickerListener(new ISlideUpWheelPickerListener() {
            @Override
            public void onCancel() {
                waitingDialog.show();
                queryMonth = null;
                pageNo = 1;
                listView.setPullLoadEnable(true);
                loadRecords(true);
            }

            @Override
            public void onFinished(String selectedDate, int type) {
                // An empty selection is ignored, leaving the current filter and list as they are.
                if (!TextUtils.isEmpty(selectedDate)) {
                    waitingDialog.show();
                    queryMonth = DateUtils.toQueryMonth(selectedDate);
                    pageNo = 1;
                    listView.setPullLoadEnable(true);
                    loadRecords(true);
                }
            }

            @Override
            public void onItemSelected(int selectType) {

            }
        });
        super.onRightAction();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleClientEvent(ClientEvent event) {
        if (TextUtils.equals(event.getMsg(), "repay_take_bus_order_suc")) {
            if (event.getObj() instanceof String) {
                String outTradeNo = (String) event.getObj();
                // Only the first record with the matching trade number is updated.
                for (TakeBusRecord record : records) {
                    if (TextUtils.equals(record.getOutTradeNo(), outTradeNo)) {
                        // A successful repayment marks the matching order as paid, and the list
                        // is then regrouped from the existing records.
                        record.setStatus(TakeBusRecord.SELF_CARD_PAY_SUCCESS);
                        break;
                    }
                }
                // Regrouping rebuilds the adapter's categories from records, which now carry the
                // new status. The empty check keeps groupRecordsByDate from reading a first record
                // that does not exist.
                if (!records.isEmpty()) {
                    groupRecordsByDate(records);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything loads; onDestroy unregisters only if the activity is still
        // registered.
        EventBus.getDefault().register(this);
        setContentView(R.layout.check_list_activity);
        waitingDialog = DialogWaiting.build(this);
        showTitleIcon(true, getString(R.string.take_bus_record), R.drawable.calender_icon);
        listView = (XListView) findViewById(R.id.listView);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                //加载更多
                loadRecords(false);
            }

            // Re-enables load-more, which a short page may have turned off, and restarts from page
            // 1.
            @Override
            public void onRefresh() {
                listView.setPullLoadEnable(true);
                pageNo = 1;
                loadRecords(true);
            }
        });
        // The adapter starts with no categories; groupRecordsByDate replaces them after each
        // successful load that returns records.
        adapter = new TakeBusRecordAdapter(this, new ArrayList<TakeBusRecordCategory>());
        listView.setAdapter(adapter);
        loadRecords(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
