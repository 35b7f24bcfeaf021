/*
 * Shows one ride transaction taken from intent extras, and for a failed payment lets the user pay
 * it again. The repay button queries the user's pay ways through AccountCode, fills payWays, and
 * opens a bottom picker dialog. Confirming in the dialog sends the transaction number to one of
 * three repay methods, chosen by channel id. Each repay method reports back through an
 * OnAccountCodeListener and opens a web page, a view URI or a payment helper. A new intent opens
 * RepayResultActivity with the formatted amount, and a RESULT_OK from it finishes this screen.
 */
package com.zt.paymodule.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrifen.lib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.belrifen.lib.model.body.CmbRechargeBody;
import com.belrifen.lib.model.body.PayWayBody;
import com.belrifen.lib.model.vo.PayWayVo;
import com.zt.paymodule.R;
import com.zt.paymodule.adapter.BelriFenPayWayAdapter;
import com.zt.paymodule.model.PayInterface;
import com.zt.paymodule.pay.AliPayHelper;
import com.zt.paymodule.util.AmountFormatter;
import com.zt.paymodule.util.AppUtils;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.wheelpicker.PickerDialog;

import java.util.ArrayList;
import java.util.List;

public class BelriFenTransactionDetailActivity extends BasePayActivity {
	private static final String logTag = BelriFenTransactionDetailActivity.class.getSimpleName();

	/**
	 * Request code used when starting RepayResultActivity and checked again in onActivityResult.
	 */
	public static int repayRequestCode = 10;
	/**
	 * transactionNo and payMode are static and are set in bindViews from the intent. transactionNo
	 * is the number every repay method sends.
	 */
	public static String transactionNo;
	public static String payMode;
	/**
	 * Filled by queryPayWays, which clears it first so repeated queries do not duplicate entries.
	 * The dialog adapter and the confirm handler both read this same list.
	 */
	private List<PayWayBody> payWays = new ArrayList<>();
	private PickerDialog payWayDialog;
	/**
	 * The raw tran_amount extra, kept so goToRepayResult can format it for the result page.
	 */
	private String tranAmount;

	/**
	 * Asks AccountCode for a fresh payment of tranNo for the current user. On success the returned
	 * data is cast to a String URL and opened in JalrodexWebActivity. Both outcomes post their UI
	 * work through runOnUiThread.
	 */
	private void payAgainWechat(String tranNo) {
		AccountCode.getInstance(getApplicationContext()).againPaymentWeiXinH5(UserPreferences.getInstance().getUserId(), tranNo,
				new OnAccountCodeListener() {
					@Override
					public void onFail(String resultCode, String resultMsg) {
						Log.e(logTag, "againPaymentWechat(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast("支付失败，请重试");
							}
						});
					}

					@Override
					public void onSuccess(String resultCode, String resultMsg, final Object data) {
						Log.e(logTag, "againPaymentWechat(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(BelriFenTransactionDetailActivity.this, JalrodexWebActivity.class);
								intent.putExtra("wechat_pay_h5_url", (String)data);
								intent.putExtra("title", "微信支付");
								startActivity(intent);
							}
						});

					}
				});
	}

	/**
	 * Like payAgainWechat, but it also passes a return URL, and the success data is cast to
	 * CmbRechargeBody.
	 */
	private void payAgainCmb(final String tranNo) {
		AccountCode.getInstance(getApplicationContext()).againPaymentCmb(UserPreferences.getInstance().getUserId(), tranNo, "http://golden:8888/repay",
				new OnAccountCodeListener() {
					@Override
					public void onFail(String resultCode, String resultMsg) {
						Log.e(logTag, "againPaymentCmb(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast("支付失败，请重试");
							}
						});
					}

					@Override
					public void onSuccess(String resultCode, String resultMsg, final Object data) {
						Log.d(logTag, "againPaymentCmb(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);
						CmbRechargeBody cmbRechargeBody = (CmbRechargeBody) data;
						// When AppUtils.isAppInstalled returns true, the page info is opened as a
						// URI with ACTION_VIEW. Otherwise the H5 URL and "jsonRequestData=" plus
						// the page info, as bytes, go to JalrodexWebActivity.
						if (AppUtils.isAppInstalled(AppContext.getApplication().getApplicationContext())) {
							String urlPayload = cmbRechargeBody.getPageInfo();
							Intent intent = new Intent();
							intent.setData(Uri.parse(urlPayload));
							intent.setAction(Intent.ACTION_VIEW);
							startActivity(intent);
						}else {
							Intent intent = new Intent(BelriFenTransactionDetailActivity.this, JalrodexWebActivity.class);
							intent.putExtra("zhaohang_payurl", cmbRechargeBody.getH5url());
							String postData = "jsonRequestData=" + cmbRechargeBody.getPageInfo();
							intent.putExtra("zhaohang_postdata", postData.getBytes());
							intent.putExtra("title", "招商银行");
							startActivity(intent);
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutWithTitle(R.layout.check_detail_activity, false, true);
		showTitle("乘车详情");
		bindViews();
	}

	/**
	 * Fills the views from the extras tran_amount, tran_status, pay_mode, tran_time and tran_no.
	 * The amount is shown twice through AmountFormatter, once with a leading "-".
	 */
	private void bindViews() {
		Intent intent = getIntent();
		TextView value = (TextView) findViewById(R.id.value);
		TextView payModeView = (TextView) findViewById(R.id.pay_mode);
		TextView proprietorName = (TextView) findViewById(R.id.tv_proprietor_name);
		TextView payStat = (TextView) findViewById(R.id.pay_stat_tx);
		TextView tvPrice = (TextView) findViewById(R.id.tv_price);
		TextView transNo = (TextView) findViewById(R.id.trans_no);
		TextView createDate = (TextView) findViewById(R.id.crate_date);
		Button rePay = (Button) findViewById(R.id.re_pay);
		RelativeLayout rlDiscount = (RelativeLayout) findViewById(R.id.rl_discount);
		// The discount row is hidden on every transaction.
		rlDiscount.setVisibility(View.GONE);
		proprietorName.setText(getString(R.string.company));
		tranAmount = intent.getStringExtra("tran_amount");
		value.setText("-" + AmountFormatter.format(tranAmount) + "元");
		payStat.setText(intent.getStringExtra("tran_status"));
		tvPrice.setText(AmountFormatter.format(intent.getStringExtra("tran_amount")) + "元");
		payMode = intent.getStringExtra("pay_mode");
		payModeView.setText(payModeName(payMode));
		createDate.setText(intent.getStringExtra("tran_time"));
		transactionNo = intent.getStringExtra("tran_no");
		transNo.setText(transactionNo);
		// Only a status equal to the failure text shows the repay button, and that status is drawn
		// in red.
		if (intent.getStringExtra("tran_status").equals("支付失败")) {
			rePay.setVisibility(View.VISIBLE);
			payStat.setTextColor(Color.parseColor("#FF3B30"));
		}
		rePay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repay does not open the dialog at once: it first loads pay ways, and the dialog
				// opens from that query's success.
				queryPayWays();
			}
		});
	}

	private void showPayWayDialog() {
		// A new dialog and adapter are built on each call, both over the shared payWays list.
		payWayDialog = new PickerDialog(this, R.style.slideDialog);
		payWayDialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_pay_again, null);
		RecyclerView payWayList = (RecyclerView) dialogView.findViewById(R.id.rv_pay_again_way);
		final BelriFenPayWayAdapter payWayAdapter = new BelriFenPayWayAdapter(payWays);
		payWayList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		payWayList.setAdapter(payWayAdapter);
		dialogView.setMinimumWidth(10000);

		TextView tvPayWayCacel = (TextView) dialogView.findViewById(R.id.cacel);
		TextView tvPayWayConfirm = (TextView) dialogView.findViewById(R.id.confirm);

		tvPayWayCacel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payWayDialog.cancel();
			}
		});
		tvPayWayConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter's selected position indexes payWays. Channel "1" calls payAgain, "6"
				// calls payAgainCmb and "2" calls payAgainWechat. Any other id does nothing, and
				// no branch dismisses the dialog.
				int pos = payWayAdapter.getSelectedPosition();
				PayWayBody payWay = payWays.get(pos);
				if ("1".equals(payWay.getChannelId())) {
					payAgain(transactionNo);
				}else if ("6".equals(payWay.getChannelId())){
					payAgainCmb(transactionNo);
				}else if ("2".equals(payWay.getChannelId())){
					payAgainWechat(transactionNo);
				}
			}
		});


		Window dialogWindow = payWayDialog.getWindow();
		//设置attr
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		View view = dialogWindow.getDecorView();
		Rect rect = new Rect();
		view.getWindowVisibleDisplayFrame(rect);
		payWayDialog.onWindowAttributesChanged(lp);
		// This later call overrides the earlier false, so a touch outside the dialog cancels it.
		payWayDialog.setCanceledOnTouchOutside(true);
		payWayDialog.setContentView(dialogView);
		payWayDialog.show();
	}

	/**
	 * Here the success data is an order string handed to AliPayHelper.pay. When that payment
	 * succeeds, a toast shows and this screen finishes.
	 */
	private void payAgain(String tranNo) {
		AccountCode.getInstance(getApplicationContext()).againPayment(UserPreferences.getInstance().getUserId(), tranNo,
				new OnAccountCodeListener() {
					@Override
					public void onFail(String resultCode, String resultMsg) {
						Log.e(logTag, "againPaymentCmb(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast("支付失败，请重试");
							}
						});
					}

					@Override
					public void onSuccess(String resultCode, String resultMsg, final Object data) {
						Log.d(logTag, "againPayment(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AliPayHelper payHelper = new AliPayHelper(BelriFenTransactionDetailActivity.this);
								payHelper.pay((String)data, new PayInterface() {
									@Override
									public void onSuccess() {
										ToastUtil.showToast("支付成功");
										finish();
									}

									@Override
									public void onFailed() {

									}
								});
							}
						});

					}
				});

	}

	/**
	 * "0" maps to the first label. Any other value, including "", maps to the second.
	 */
	private String payModeName(String mode) {
		if (mode.equals("0")) {
			return "出行宝储值卡";
		} else {
			return "银行卡免密支付卡";
		}
	}

	/**
	 * Shows the waiting dialog, then asks AccountCode for the current user's pay ways with an
	 * empty second argument. Both outcomes close the waiting dialog on the UI thread.
	 */
	private void queryPayWays() {
		waitingDialog.show();
		AccountCode.getInstance(getApplicationContext()).queryPayWay(UserPreferences.getInstance().getUserId(), "", new OnAccountCodeListener() {
			@Override
			public void onFail(String resultCode, String resultMsg) {
				Log.e(logTag, "queryPayWay(): resultCode = " + resultCode + ", resultMsg" + resultMsg);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showToast("网络异常");
						waitingDialog.dimiss();
					}
				});
			}

			@Override
			public void onSuccess(String resultCode, String resultMsg, final Object data) {
				Log.d(logTag, "queryPayWay(): resultCode = " + resultCode + ", resultMsg" + resultMsg);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						waitingDialog.dimiss();
						// Only a PayWayVo result replaces payWays and opens the picker. Any other
						// data type closes the waiting dialog and shows nothing.
						if (data instanceof PayWayVo) {
							PayWayVo payWayVo = (PayWayVo) data;
							List<PayWayBody> list = payWayVo.getBody();
							Log.d(logTag, "payWays' size = "+list.size());
							payWays.clear();
							payWays.addAll(list);
							showPayWayDialog();
						}
					}
				});
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent delivered here is treated as the return from a repayment and opens the
		// repay result page.
		super.onNewIntent(intent);
		goToRepayResult();
	}

	/**
	 * Passes tranAmount through AmountFormatter as repayValue and waits for a result under
	 * repayRequestCode.
	 */
	void goToRepayResult() {
		Intent intent = new Intent(this, RepayResultActivity.class);
		intent.putExtra("repayValue", AmountFormatter.format(tranAmount));
		startActivityForResult(intent, repayRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the repay result page closes this screen. Other results keep the
		// detail view open.
		if (requestCode == repayRequestCode && resultCode == Activity.RESULT_OK) {
			finish();
		}

	}
}
