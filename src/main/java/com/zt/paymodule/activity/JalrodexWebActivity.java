/*
 * Hosts a WebView for payment and coupon pages and turns a fixed set of sentinel URLs into native
 * screens. onCreate loads the page from one of three extras and dismisses the waiting dialog at
 * full progress. It also installs a WebViewClient whose two shouldOverrideUrlLoading overloads
 * apply the same rules. A matched sentinel URL opens its native activity and finishes this one,
 * and a payment-app scheme URL is handed to an external app.
 */
package com.zt.paymodule.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zt.paymodule.config.PayConfig;
import com.zt.paymodule.coupon.activity.PurchaseCouponResultActivity;
import com.zt.paymodule.util.RidingCodeManager;
import com.zt.publicmodule.R;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.widget.DialogWaiting;

import java.util.HashMap;
import java.util.Map;

public class JalrodexWebActivity extends BaseActivity {

	private WebView webView;
	private DialogWaiting waitingDialog;

	public static void start(Activity context, String title, String url) {
		Intent intent = new Intent(context, JalrodexWebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**
	 * Uses the same extras as the Activity overload; onCreate and onNewIntent read them.
	 */
	public static void start(Context context, String title, String url) {
		Intent intent = new Intent(context, JalrodexWebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	private void openPurchaseResult() {
		Intent intent = new Intent(this, PurchaseCouponResultActivity.class);
		String icon = PayConfig.iconUrl;
		intent.putExtra("iconUrlToPurchase", icon);
		startActivity(intent);
		// Finishing here, as the other open methods also do, keeps the web page out of the back
		// stack.
		finish();
	}

	private void openWithHoldResult() {
		Intent intent = new Intent(this, WithHoldResultActivity.class);
		intent.putExtra("result", "success");
		intent.putExtra("channelId", "4");
		startActivity(intent);
		finish();
	}

	private void openRecharge(String url) {
		Intent intent = new Intent(this, RechargeActivity.class);
		// Passes the intercepted URL as the intent data. CLEAR_TOP reuses an existing
		// RechargeActivity in the task and removes the activities above it.
		intent.setData(Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void openGoldenRecharge() {
		Intent intent = new Intent(this, BelriFenRechargeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void openGoldenTransactionDetail() {
		Intent intent = new Intent(this, BelriFenTransactionDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_web_view, false);

		setTitleOnly(true, getIntent().getStringExtra("title"));
		this.webView = (WebView) findViewById(R.id.webview);
		waitingDialog = DialogWaiting.show(this);
		// Cancelable so the user can close it; otherwise it is dismissed only when progress
		// reaches 100.
		waitingDialog.setCancelable(true);
		webView.requestFocus();

		webView.getSettings().setJavaScriptEnabled(true);
		// Form data and passwords are not stored and zoom is off. The wide viewport with overview
		// mode fits the page to the screen width.
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress >= 100) {
					waitingDialog.dimiss();
				}
			}
		});

		Intent intent = getIntent();

		// Only the first non-empty source is used: a GET of "url", then a POST of
		// "zhaohang_postdata" to "zhaohang_payurl", then the h5 pay URL with a fixed Referer
		// header. If none is set, nothing loads and the dialog stays until it is cancelled.
		if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
			webView.loadUrl(intent.getStringExtra("url"));
		} else if (!TextUtils.isEmpty(intent.getStringExtra("zhaohang_payurl"))) {
			webView.postUrl(intent.getStringExtra("zhaohang_payurl"), intent.getByteArrayExtra("zhaohang_postdata"));
		} else if (!TextUtils.isEmpty(intent.getStringExtra("wechat_pay_h5_url"))) {
			Map<String, String> extraHeaders = new HashMap<>();
			extraHeaders.put("Referer", "http://www.pay-referer.example");
			webView.loadUrl(intent.getStringExtra("wechat_pay_h5_url"), extraHeaders);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Matches are exact string comparisons, so a sentinel URL with a query or a
				// trailing slash falls through to default handling.
				if (request.getUrl().toString().equals("http://coupon:8888/purchase")) {
					RidingCodeManager.postCouponBuySucEvent();
					openPurchaseResult();
					return true;
				}
				if (request.getUrl().toString().equals("http://openpaywithoutpass:8888/paywithoutpass")) {
					openWithHoldResult();
					return true;
				}

				if (request.getUrl().toString().equals("http://recharge:8888/cmbpay")) {
					openRecharge(request.getUrl().toString());
					return true;
				}

				if (request.getUrl().toString().equals("http://golden:8888/recharge")) {
					openGoldenRecharge();
					return true;
				}

				if (request.getUrl().toString().equals("http://golden:8888/repay")) {
					openGoldenTransactionDetail();
					return true;
				}

				// 微信h5支付关键代码
				if (request.getUrl().toString().startsWith("weixin://wap/pay?")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri data = Uri.parse(request.getUrl().toString());
					intent.setData(data);
					try {
						startActivity(intent);
						finish();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					// Returns true even when no app handles the scheme, so the WebView never tries
					// to load it itself. In that case the exception is only logged and the
					// activity stays open.
					return true;
				}
				return super.shouldOverrideUrlLoading(view, request);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if ("http://coupon:8888/purchase".equals(url)) {
					RidingCodeManager.postCouponBuySucEvent();
					openPurchaseResult();
					return true;
				}
				if ("http://openpaywithoutpass:8888/paywithoutpass".equals(url)) {
					openWithHoldResult();
					return true;
				}

				if ("http://recharge:8888/cmbpay".equals(url)) {
					openRecharge(url);
					return true;
				}

				if ("http://golden:8888/recharge".equals(url)) {
					openGoldenRecharge();
					return true;
				}

				if ("http://golden:8888/repay".equals(url)) {
					openGoldenTransactionDetail();
					return true;
				}

				// 微信h5支付关键代码
				if (!TextUtils.isEmpty(url) && url.startsWith("weixin://wap/pay?")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri data = Uri.parse(url);
					intent.setData(data);
					try {
						startActivity(intent);
						finish();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Loads the new intent's "url" extra into the existing WebView; the POST and h5 pay extras
		// are not read here.
		webView.loadUrl(intent.getStringExtra("url"));
	}
}
