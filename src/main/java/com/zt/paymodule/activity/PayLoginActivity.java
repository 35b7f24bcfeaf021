package com.zt.paymodule.activity;

import android.app.Activity;
import android.content.Intent;

import com.fenvolin.bus.memodule.ui.PhoneLoginActivity;

/**
 * 支付模块的登录入口: the me module's phone and SMS-code login, started from the ride and coupon
 * buttons when nobody is logged in.
 */
public class PayLoginActivity extends PhoneLoginActivity {

    /**
     * Opens the inherited login screen under this class and passes no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PayLoginActivity.class));
    }
}
