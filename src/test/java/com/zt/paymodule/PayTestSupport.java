/*
 * Prepares the app for pay-module tests. servers() starts the app, leaves the account gateway with
 * no opened card, brings up the pay and gold-card servers, and clears cached singletons of the pay
 * and code libraries. login() builds on servers() and writes a logged-in user into
 * UserPreferences. start and next wrap Robolectric's activity controller and its record of started
 * intents.
 */
package com.zt.paymodule;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.fenvolin.jalrodexBus.TestApp;
import com.zt.paymodule.net.PayRequestManager;
import com.zt.paymodule.util.AccountCache;
import com.zt.paymodule.util.BusCardManager;
import com.zt.publicmodule.core.net.bean.LoginInfo;
import com.zt.publicmodule.core.net.bean.UserBaseInfo;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.util.UserPreferences;

import org.robolectric.Robolectric;

import standin.AccountGatewayServer;
import standin.GoldCardServer;
import standin.PayServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper of the pay module: the app context, the pay servers' stand-ins and a user logged in
 * as the login screen stores it.
 */
public class PayTestSupport {
    /**
     * The user id that login stores and that tests hand to the servers when granting purchases or
     * opening the self card.
     */
    public static final String USER = "u1007";

    /** The app context and the pay servers' stand-ins (no card opened), nobody logged in yet. */
    public static Application servers() throws Exception {
        Application app = TestApp.init();
        // null means no user has the self card opened; tests that need one call openSelfCard with
        // USER after this.
        AccountGatewayServer.shared().openSelfCard(null);
        PayServer.shared();
        GoldCardServer.shared();
        // Clears the static field named "instance" in each listed class, so singletons built in an
        // earlier test are not carried into this one.
        for (Class<?> type : new Class<?>[]{PayRequestManager.class, AccountCache.class, BusCardManager.class,
                com.jalrodex.TQR.accountcodelib.AccountCode.class, com.jalrodex.TQR.ridingcodelib.RidingCode.class,
                com.belrifen.lib.AccountCode.class, com.belrifen.lib.RidingCode.class}) {
            TestApp.clearStatic(type, "instance");
        }
        // Tests that need app info, such as the coupon screens, write it again after calling this.
        PreferenceStore.setAppInfo("");
        return app;
    }

    public static Application login() throws Exception {
        Application app = servers();
        UserPreferences prefs = UserPreferences.getInstance();
        // A login flag, the user id, a login account parsed from JSON whose loginAccountId equals
        // USER, and base info carrying a login token.
        prefs.setLogin(true);
        prefs.setUserId(USER);
        prefs.setLoginAccount(new Gson().fromJson("{\"loginAccountId\":\"" + USER + "\",\"loginName\":\"13800001007\"}",
                LoginInfo.LoginAccountEntity.class));
        UserBaseInfo baseInfo = new UserBaseInfo();
        baseInfo.setLoginToken("t1007");
        prefs.setUserBaseInfo(baseInfo);
        return app;
    }

    public static <T extends Activity> T start(Class<T> type) {
        // setup() drives the activity through create, start and resume and makes it visible, so
        // the returned screen has its views inflated.
        return Robolectric.buildActivity(type).setup().get();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the activity started last, or null. */
    public static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Also null when the intent names no component, as an implicit intent does.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
