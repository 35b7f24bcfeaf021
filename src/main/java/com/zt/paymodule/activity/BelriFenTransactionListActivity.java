/*
 * Lists the user's ride transactions page by page in an XListView, with pull to refresh, load
 * more, and a date filter from a wheel picker in the title bar. Refresh and the filter set
 * needReset and reset pageIndex to 1 before calling loadTransactions, while load more only
 * advances pageIndex. loadTransactions requests 10 rows of that page for queryDate. On success,
 * appendOrders adds the rows to items with a day string before each new day, and
 * PaymentHistoryAdapter renders that mixed list.
 */
package com.zt.paymodule.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belrifen.lib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.belrifen.lib.model.body.PaymentOrderBody;
import com.belrifen.lib.model.info.PaymentOrderInfo;
import com.zt.paymodule.R;
import com.zt.paymodule.adapter.PaymentHistoryAdapter;
import com.zt.publicmodule.core.util.NetworkUtil;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.util.DateUtils;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.DialogWaiting;
import com.zt.publicmodule.core.widget.XListView;
import com.zt.publicmodule.core.widget.wheelpicker.ISlideUpWheelPickerListener;
import com.zt.publicmodule.core.widget.wheelpicker.SlideUpCalendarWheelPicker;

import java.util.ArrayList;
import java.util.List;

public class BelriFenTransactionListActivity extends BaseActivity {
	private static final String logTag = BelriFenTransactionListActivity.class.getSimpleName();

	private XListView listView;
	private PaymentHistoryAdapter adapter;
	/**
	 * Mixes String day headers and PaymentOrderInfo rows in display order. The adapter is built
	 * over this same list.
	 */
	private List<Object> items;
	private DialogWaiting loadingDialog;
	private SlideUpCalendarWheelPicker datePicker;
	private TextView emptyView;
	/**
	 * The 1-based page number sent with the next request.
	 */
	private int pageIndex = 1;
	/**
	 * When true, the next successful load clears items and lastDate before adding rows, instead of
	 * appending.
	 */
	private boolean needReset = true;
	/**
	 * The day of the most recent header. "" means no header yet, so the next batch starts with
	 * one.
	 */
	private String lastDate = "";
	/**
	 * Sent as both the begin and the end date of the request. It stays "" until a date is picked,
	 * and a picked date stays in force for later refreshes and pages.
	 */
	private String queryDate = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_list_activity);
		showTitleIcon(true, getString(R.string.take_bus_record), R.drawable.calender_icon);
		items = new ArrayList<>();
		loadingDialog = DialogWaiting.build(this);
		emptyView = (TextView) findViewById(R.id.tv_empty);
		listView = (XListView) findViewById(R.id.listView);
		adapter = new PaymentHistoryAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// needReset makes the success handler replace the list with page 1, not append
				// page 1 to it.
				needReset = true;
				pageIndex = 1;
				loadTransactions();
			}

			@Override
			public void onLoadMore() {
				// Asks for the next page; on failure pageIndex steps back, so the next
				// load-more asks for that page again.
				pageIndex++;
				loadTransactions();
			}
		});
		loadingDialog.show();
		loadTransactions();
	}

	@Override
	protected void onRightAction() {
		// Each tap builds a new picker, and only onFinished starts a reload.
		datePicker = new SlideUpCalendarWheelPicker(this, "筛选");
		datePicker.setSelectCurrentYearAndMonth();
		datePicker.setiSlideUpWheelPickerListener(new ISlideUpWheelPickerListener() {
			@Override
			public void onItemSelected(int i) {

			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onFinished(String date, int position) {
				Log.d(logTag, date);
				needReset = true;
				pageIndex = 1;
				loadingDialog.show();
				queryDate = DateUtils.toRequestDate(date);
				loadTransactions();
			}
		});
	}

	private void loadTransactions() {
		// The page size is 10, the same number the success handler compares against to decide
		// whether load more stays on.
		AccountCode.getInstance(getApplicationContext()).getTransactionList(UserPreferences.getInstance().getUserId(), "", String.valueOf(pageIndex),
				String.valueOf(10), "", queryDate, queryDate, new OnAccountCodeListener() {
					@Override
					public void onFail(final String resultCode, final String resultMsg) {
						Log.e(logTag, "getTransactionList(): resultCode = " + resultCode + ", resultMsg = " + resultMsg);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingDialog.dismiss();
								listView.stopRefresh();
								listView.stopLoadMore();
								// Only pages above 1 step back, so a failed load-more asks for the
								// same page next time, and page 1 stays at 1.
								if (pageIndex > 1) {
									pageIndex--;
								}
								ToastUtil.showToast(NetworkUtil.isNetworkAvailable(BelriFenTransactionListActivity.this) ?
										"获取乘车记录失败：网络异常" : "获取乘车记录失败：" + resultMsg);
							}
						});
					}

					@Override
					public void onSuccess(String resultCode, String resultMsg, final Object data) {
						Log.d(logTag, "getTransactionList(): resultCode = " + resultCode + ", resultMsg = " + resultMsg);
						final PaymentOrderBody paymentOrderBody = (PaymentOrderBody) data;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingDialog.dismiss();
								listView.stopRefresh();
								listView.stopLoadMore();
								// In a reset with total "0", the list hides, the empty text shows,
								// and the return skips appending; needReset is already cleared by
								// then.
								if(needReset) {
									lastDate = "";
									items.clear();
									needReset = false;
									if (paymentOrderBody.getTotal().equals("0")) {
										listView.setVisibility(View.GONE);
										emptyView.setVisibility(View.VISIBLE);
										return;
									} else {
										listView.setVisibility(View.VISIBLE);
										emptyView.setVisibility(View.GONE);
									}
								}
								// A page with fewer than 10 rows turns load more off. A full last
								// page of exactly 10 leaves it on until a later request returns
								// fewer.
								listView.setPullLoadEnable(paymentOrderBody.getTranInfos().size()<10 ? false : true);
								appendOrders(paymentOrderBody.getTranInfos());
								adapter.notifyDataSetChanged();
							}
						});
					}
				});
	}

	// Adds the orders to the list, putting a date header before the first order of each day
	private void appendOrders(List<PaymentOrderInfo> orders) {
		// A null or empty page adds nothing and leaves lastDate unchanged.
		if (orders == null)
			return;
		if(orders.size() == 0)
			return;
		// lastDate carries over from the previous page, so a page that continues the same day gets
		// no repeated header.
		if(lastDate.equals("")) {
			lastDate = orders.get(0).getTranDate().substring(0, 10);
			items.add(lastDate);
		}
		for (PaymentOrderInfo order : orders) {
			// The day key is the first 10 characters of getTranDate. For rows o1 and o2 on day A
			// and o3 on day B with no header yet, items gains A, o1, o2, B, o3.
			String day = order.getTranDate().substring(0, 10);
			if(!day.equals(lastDate)) {
				lastDate = day;
				items.add(lastDate);
			}
			items.add(order);
		}
	}
}
