// Stand-in for the CCB pay SDK's payment channels. No CCB client or bank page can be had here, so a
// payment is never made: pay() reports it cancelled to the listener on the main thread.
package com.ccb.ccbnetpay.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

public abstract class Platform {
    public enum PayStyle {APP_PAY, H5_PAY, APP_OR_H5_PAY}

    protected Activity activity;
    protected CcbPayResultListener listener;
    protected String params;
    protected PayStyle payStyle = PayStyle.APP_OR_H5_PAY;

    public void pay() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed("支付已取消");
                }
            }
        });
    }

    public abstract static class Builder {
        protected final Platform platform;

        protected Builder(Platform platform) {
            this.platform = platform;
        }

        public Builder setActivity(Activity activity) {
            platform.activity = activity;
            return this;
        }

        public Builder setListener(CcbPayResultListener listener) {
            platform.listener = listener;
            return this;
        }

        public Builder setParams(String params) {
            platform.params = params;
            return this;
        }

        public Builder setPayStyle(PayStyle payStyle) {
            platform.payStyle = payStyle;
            return this;
        }

        public Platform build() {
            return platform;
        }
    }
}
