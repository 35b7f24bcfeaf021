/*
 * Lists the user's ticket purchase records page by page, grouped by day, with an optional date
 * filter chosen in a slide-up calendar. First open, pull-to-refresh, a new intent and the filter
 * picker each reset pageIndex to 1 and call loadRecords(true), which clears and reloads. Scrolling
 * to the end calls loadRecords(false) to fetch the next page. Each successful page is appended to
 * records by groupRecordsByDate, which rebuilds the whole category list and hands it to
 * recordAdapter. A main-thread event about a repaid order changes one record in place and
 * regroups.
 */
package com.zt.paymodule.coupon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.TQR.couponlib.api.BodyCallBack;
import com.jalrodex.TQR.couponlib.model.bo.ResultData;
import com.jalrodex.TQR.couponlib.model.vo.PurchaseRecordBody;
import com.zt.paymodule.R;
import com.zt.paymodule.coupon.CouponManager;
import com.zt.paymodule.coupon.adpater.PurchaseRecordAdapter;
import com.zt.paymodule.model.PurchaseRecordCategory;
import com.zt.publicmodule.core.util.DateUtils;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.model.ClientEvent;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.widget.DialogWaiting;
import com.zt.publicmodule.core.widget.XListView;
import com.zt.publicmodule.core.widget.wheelpicker.ISlideUpWheelPickerListener;
import com.zt.publicmodule.core.widget.wheelpicker.SlideUpCalendarWheelPicker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购票记录
 */

public class PurchaseRecordActivity extends BaseActivity {
  /**
   * Shows the loaded records in day groups; groupRecordsByDate rebuilds the groups from the whole
   * records list each time, so records must stay sorted by create time for day groups to stay
   * contiguous.
   */
  private XListView listView;
  private TextView emptyView;
  /**
   * Next page to request, starting at 1. It only advances after a response with a non-null list,
   * so a failed call retries the same page.
   */
  private int pageIndex = 1;
  private int pageSize = 10;
  /**
   * All records loaded since the last refresh, in the order pages arrived. A refresh clears it
   * before the new first page is added.
   */
  private ArrayList<PurchaseRecordBody> records = new ArrayList<>();
  private DialogWaiting loadingDialog;
  /**
   * Date sent with each request. It is null until a date is picked and is set back to null when
   * the picker is cancelled.
   */
  private String selectedDate = null;
  private SlideUpCalendarWheelPicker calendarPicker;
  private PurchaseRecordAdapter recordAdapter;
  private boolean firstLoad = true;

  /**
   * Opens the screen with no extras; all data comes from the request made in onCreate.
   */
  public static void start(Activity ctx) {
    Intent intent = new Intent(ctx, PurchaseRecordActivity.class);
    ctx.startActivity(intent);

  }

  @Override
  protected void onRightAction() {
    // A new picker is built on each tap of the title's right icon. Cancelling drops the filter and
    // finishing with a value applies it; both restart from page 1.
    calendarPicker = new SlideUpCalendarWheelPicker(this, "筛选");
    calendarPicker.setSelectCurrentYearAndMonth();
    calendarPicker.setiSlideUpWheelPickerListener(new ISlideUpWheelPickerListener() {
      @Override
      public void onCancel() {
        loadingDialog.show();
        listView.setPullLoadEnable(true);
        selectedDate = null;
        pageIndex = 1;
        loadRecords(true);
      }

      @Override
      public void onFinished(String selected, int position) {
        // An empty pick is ignored, keeping the current filter and list.
        if (TextUtils.isEmpty(selected)) {
          return;
        }
        loadingDialog.show();
        listView.setPullLoadEnable(true);
        selectedDate = DateUtils.toRequestDate(selected);
        pageIndex = 1;
        loadRecords(true);
      }

      @Override
      public void onItemSelected(int i) {

      }
    });
    super.onRightAction();
  }

  void groupRecordsByDate(List<PurchaseRecordBody> page) {
    List<PurchaseRecordCategory> categories = new ArrayList<>();
    // passing the records list itself only regroups it
    if (page != records) {
      records.addAll(page);
    }
    // Groups consecutive records that have the same formatted day. Example with days A, A, B: i=0
    // and i=1 go into group A. At i=2 group A is closed and B is opened with that record, and
    // because it is the last record B is closed too, giving [A(2), B(1)]. The last-index checks
    // are what close the final group, and a single record yields one group.
    PurchaseRecordCategory recordCategory = new PurchaseRecordCategory(DateUtils.formatDay(records.get(0).getCreateTime()));
    for (int i = 0; i < records.size(); i++) {
      PurchaseRecordBody recordBody = records.get(i);
      if (!recordCategory.getmCategoryName().equals(DateUtils.formatDay(recordBody.getCreateTime()))) {
        categories.add(recordCategory);
        recordCategory = new PurchaseRecordCategory(DateUtils.formatDay(recordBody.getCreateTime()));
        recordCategory.addItem(recordBody);
        if (i == records.size() - 1) {
          categories.add(recordCategory);
        }
      } else {
        recordCategory.addItem(recordBody);
        if (i == records.size() - 1) {
          categories.add(recordCategory);
        }
      }
    }
    recordAdapter.updateRecords(categories);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and unregistered in onDestroy, so handleClientEvent receives order updates
    // for as long as the screen exists.
    EventBus.getDefault().register(this);
    setContentView(R.layout.check_list_activity);
    loadingDialog = DialogWaiting.build(this);
    showTitleIcon(true, getString(R.string.purchase_record),R.drawable.calender_icon);
    listView = (XListView) findViewById(R.id.listView);
    emptyView = (TextView) findViewById(R.id.tv_empty);
    listView.setPullLoadEnable(true);
    listView.setXListViewListener(new XListView.IXListViewListener() {
      @Override
      public void onLoadMore() {
        loadRecords(false);
      }

      @Override
      public void onRefresh() {
        // Re-enables load-more, since a short last page may have turned it off.
        listView.setPullLoadEnable(true);
        pageIndex = 1;
        loadRecords(true);
      }
    });
    // Starts with an empty list; groupRecordsByDate replaces the contents after each load.
    recordAdapter = new PurchaseRecordAdapter(this, new ArrayList<PurchaseRecordCategory>());
    listView.setAdapter(recordAdapter);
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
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Reloads from page 1 but keeps any selected date filter.
    listView.setPullLoadEnable(true);
    pageIndex = 1;
    loadRecords(true);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleClientEvent(ClientEvent event) {
    // Only the first record with a matching order number is changed, and its status is set to a
    // display string.
    if (TextUtils.equals(event.getMsg(), "repay_take_bus_order_suc") && event.getObj() instanceof String) {
      String orderNo = (String) event.getObj();
      for (PurchaseRecordBody body : records) {
        if (TextUtils.equals(body.getOrderNo(), orderNo)) {
          body.setPayStat("购买成功");
          break;
        }
      }
      // Passing records itself makes groupRecordsByDate skip the append, so nothing is
      // duplicated. If records is empty this call would throw in groupRecordsByDate.
      groupRecordsByDate(records);
    }
  }

  void loadRecords(final boolean isRefresh) {
    loadingDialog.show();
    // pageIndex and pageSize are sent as strings, and selectedDate may be null.
    CouponManager.getInstance().getCouponApi().purchaseRecord(UserPreferences.getInstance().getUserId(), selectedDate, String.valueOf
      (pageIndex), String.valueOf(pageSize), new BodyCallBack<ResultData<PurchaseRecordBody>>() {
      @Override
      public void onSuccess(ResultData<PurchaseRecordBody> data) {
        loadingDialog.dimiss();
        listView.stopLoadMore();
        listView.stopRefresh();
        // A null response or body returns before records is touched, so on a refresh the previous
        // list stays shown.
        if (data == null || data.getData() == null) {
          return;
        }
        List<PurchaseRecordBody> items = data.getData().getList();
        // Cleared only after a usable response, so a failed refresh keeps the old list.
        if (isRefresh) {
          records.clear();
        }
        if (items != null) {
          // A page shorter than pageSize marks the end. With pageSize 10, a 7-item page turns off
          // load-more.
          if (items.size() < pageSize) {
            listView.setPullLoadEnable(false, true);
          }
          if (items.size() > 0) {
            firstLoad = false;
            groupRecordsByDate(items);
          }
          pageIndex++;
        }
        // The empty view appears only when this response had no items and nothing else is loaded,
        // for example a refresh under a date with no purchases.
        if (items == null || items.size() == 0) {
          if (records.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.empty_purchase_record);
            return;
          }

        }
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
      }

      @Override
      public void onError(String message) {
        // Only stops the indicators; records and pageIndex are left as they were.
        loadingDialog.dimiss();
        listView.stopLoadMore();
        listView.stopRefresh();

      }

      @Override
      public void onFailed(String message) {
        loadingDialog.dimiss();
        listView.stopLoadMore();
        listView.stopRefresh();
      }
    });
  }
}
