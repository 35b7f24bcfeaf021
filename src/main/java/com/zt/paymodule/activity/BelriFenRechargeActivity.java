/*
 * Shows a recharge screen where the user picks an amount from a grid and a pay way from a list the
 * presenter loads. The pay button sends the selected amount to the presenter call that matches the
 * chosen pay way's channel id. The presenter answers through the PaymentView methods to show or
 * hide loading, fill the pay way list, or open a web page for a channel. Both a new intent and
 * finishView open RechargeResultActivity with the amount. A RESULT_OK from that page makes this
 * screen set its result and finish.
 */
package com.zt.paymodule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.belrifen.lib.model.body.PayWayBody;
import com.zt.paymodule.R;
import com.zt.paymodule.config.PayConfig;
import com.zt.paymodule.adapter.BelriFenPayWayAdapter;
import com.zt.paymodule.adapter.RechargeAmountAdapter;
import com.zt.paymodule.callback.PayCallbacks;
import com.zt.paymodule.presenter.RechargePresenter;
import com.zt.publicmodule.core.widget.LineGridView;

import java.util.List;

public class BelriFenRechargeActivity extends BasePayActivity implements PayCallbacks.PaymentView {
	private static final String LOG_TAG = BelriFenRechargeActivity.class.getSimpleName();
	private LineGridView amountGrid;
	private Button payButton;
	private PayCallbacks.PaymentCallback presenter;
	private RecyclerView payWayList;
	private BelriFenPayWayAdapter payWayAdapter;
	private RechargeAmountAdapter amountAdapter;
	private List<PayWayBody> payWays;
	/**
	 * Holds the grid item text with "元" replaced by ".00", so an item "10元" becomes "10.00". This
	 * is the value sent to the presenter and to the result page.
	 */
	private String selectedAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_activity);
		updateTitle(true, "充值");
		presenter = new RechargePresenter(this);
		amountGrid = (LineGridView) findViewById(R.id.custombus_gridlist);
		amountAdapter = new RechargeAmountAdapter(this, 1001);
		// Preselecting position 0 and reading its item means selectedAmount is already set if the
		// user pays without touching the grid.
		amountAdapter.setSelectedPosition(0);
		selectedAmount = (String) amountAdapter.getItem(0);
		selectedAmount = selectedAmount.replace("元",".00");
		amountGrid.setAdapter(amountAdapter);
		amountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adp, View view, int pos, long id) {
				amountAdapter.setSelectedPosition(pos);
				// Invalidating the grid data makes it redraw, so the newly selected cell shows as
				// selected.
				amountAdapter.notifyDataSetInvalidated();
				selectedAmount = (String) amountAdapter.getItem(pos);
				selectedAmount = selectedAmount.replace("元", ".00");
			}
		});
		payWayList = (RecyclerView) findViewById(R.id.rv_pay_way);
		payWayList.setHasFixedSize(true);
		payWayList.setLayoutManager(new LinearLayoutManager(this));
		payButton = (Button) findViewById(R.id.start);
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(LOG_TAG, "rechargeValue = " + selectedAmount);
				// Both fields are set only in showPayWays, so a tap before the presenter delivers
				// the pay ways does nothing.
				if (payWayAdapter == null || payWays == null) {
					return;
				}
				int pos = payWayAdapter.getSelectedPosition();
				// The channel id picks the call: "6" goes to rechargeByCmb, "1" to
				// rechargeByAlipay, "2" to rechargeByWeChatH5, and any other id shows a toast
				// instead.
				if (payWays.get(pos).getChannelId().equals("6")) {
					presenter.rechargeByCmb(selectedAmount, "http://golden:8888/recharge");
				} else if (payWays.get(pos).getChannelId().equals("1")) {
					presenter.rechargeByAlipay(selectedAmount);
				} else if (payWays.get(pos).getChannelId().equals("2")) {
					presenter.rechargeByWeChatH5(selectedAmount);
				} else {
					waitingDialog.dismiss();
					Toast.makeText(BelriFenRechargeActivity.this, "暂时不可用", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Pay ways are requested only after payWayList has its layout manager, because showPayWays
		// sets its adapter on that list.
		presenter.loadPayWays();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent delivered to this activity is taken as the return from payment, so it opens
		// the result page.
		super.onNewIntent(intent);
		openResultPage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK under PayConfig.REQUEST_CODE closes this screen, and it passes that
		// request code on as its own result code. Any other result leaves the screen open.
		if (requestCode == PayConfig.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			setResult(PayConfig.REQUEST_CODE);
			finish();
		}
	}

	private void openResultPage() {
		Intent intent = new Intent(this, RechargeResultActivity.class);
		intent.putExtra("rechargeValue", selectedAmount);
		startActivityForResult(intent, PayConfig.REQUEST_CODE);
	}

	@Override
	public void showWeChatPayPage(String url) {
		Intent intent = new Intent(this, JalrodexWebActivity.class);
		intent.putExtra("wechat_pay_h5_url", url);
		intent.putExtra("title", "微信支付");
		startActivity(intent);
	}

	@Override
	public void showCmbPayPage(String payUrl, String jsonRequestData) {
		waitingDialog.dismiss();
		Intent intent = new Intent(this, JalrodexWebActivity.class);
		intent.putExtra("zhaohang_payurl", payUrl);
		// The body is "jsonRequestData=" followed by the JSON. It is passed as bytes under
		// zhaohang_postdata, together with the pay URL.
		String postData = "jsonRequestData=" + jsonRequestData;
		intent.putExtra("zhaohang_postdata", postData.getBytes());
		intent.putExtra("title", "招商银行");
		startActivity(intent);
	}

	@Override
	public void showPayWays(List<PayWayBody> payWays) {
		// Each call builds a new adapter over the given list, and the pay button reads its
		// selected position from that adapter.
		this.payWays = payWays;
		payWayAdapter = new BelriFenPayWayAdapter(this.payWays);
		payWayList.setAdapter(payWayAdapter);
	}

	@Override
	public void showLoading() {
		// The presenter calls this before it asks for the order.
		waitingDialog.show();
	}

	@Override
	public void hideLoading() {
		// The presenter calls this when the order request ends.
		waitingDialog.dismiss();
	}

	@Override
	public void finishView() {
		// The payment is done: move to the result page.
		openResultPage();
	}
}
