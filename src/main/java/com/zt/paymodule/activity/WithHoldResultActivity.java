/*
 * Shows the outcome of turning on password-free payment, decided once from the launching Intent in
 * onCreate. For channelId "4" the outcome comes from the "result" extra; for any other channel it
 * comes from the status query parameter of the Intent's data URI. A success shows the success icon
 * and text and posts an event to refresh the coupon QR code; a failure only shows the failure icon
 * and text.
 */
package com.zt.paymodule.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.zt.paymodule.R;
import com.zt.paymodule.util.RidingCodeManager;
import com.zt.publicmodule.core.Constant.AppConfig;

import java.util.List;

/**
 * 免密支付结果Activity
 */
public class WithHoldResultActivity extends BasePayActivity {
    /**
     * Tag for the URI parts logged in handleResult.
     */
    String logTag = "xwd";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.applyTranslucentFlag(this);
        setContentView(R.layout.withhold_result_activity);
        updateTitle(true, "免密支付");
        handleResult();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Channel "4" succeeds only when result equals "success"; any other value falls through to
     * showFailure. For other channels a missing data URI returns without showing either outcome,
     * leaving the layout as inflated. Example: status=NORMAL in the query gives success,
     * status=CLOSED gives failure.
     */
    void handleResult() {
        String channelId = getIntent().getStringExtra("channelId");
        String result = getIntent().getStringExtra("result");
        if("4".equals(channelId)) {
            if ("success".equals(result)) {
                showSuccess();
                return;
            }
        } else {
            Uri uri = getIntent().getData();
            if (uri == null) {
                return;
            }
            String url = uri.toString();
            // These URI parts are only logged; the decision below uses the status parameter alone.
            Log.e(logTag, "url: " + uri);
            String scheme = uri.getScheme();
            Log.e(logTag, "scheme: " + scheme);
            String host = uri.getHost();
            Log.e(logTag, "host: " + host);
            int port = uri.getPort();
            Log.e(logTag, "host: " + port);
            String path = uri.getPath();
            Log.e(logTag, "path: " + path);
            List<String> pathSegments = uri.getPathSegments();
            String query = uri.getQuery();
            Log.e(logTag, "query: " + query);

            String status = uri.getQueryParameter("status");
            Log.e(logTag, "status : " + status);
            // The match is exact and case-sensitive, so "normal" counts as failure.
            if (!TextUtils.isEmpty(status) && status.equals("NORMAL")) {
                showSuccess();
                return;
            }
        }

        showFailure();
    }

    private void showSuccess() {
        TextView textView = (TextView) findViewById(R.id.tv);
        // Context.getDrawable(int) needs API level 21 or later.
        Drawable successIcon = this.getDrawable(R.drawable.withdraw_success);
        // Bounds are set from the icon's intrinsic size because setCompoundDrawables draws a
        // drawable only within bounds already set.
        successIcon.setBounds(0, 0, successIcon.getIntrinsicWidth(), successIcon.getIntrinsicHeight());
        textView.setCompoundDrawables(null, successIcon, null, null);
        textView.setText(R.string.pay_no_pass_success);
        // Only the success path posts the refresh event.
        RidingCodeManager.postRefreshCouponQrEvent();
    }

    private void showFailure() {
        TextView textView = (TextView) findViewById(R.id.tv);
        Drawable failedIcon = this.getDrawable(R.drawable.recharge_failed);
        failedIcon.setBounds(0, 0, failedIcon.getIntrinsicWidth(), failedIcon.getIntrinsicHeight());
        textView.setCompoundDrawables(null, failedIcon, null, null);
        textView.setText(R.string.pay_no_pass_failed);
    }
}
