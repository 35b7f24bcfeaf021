/*
 * Robolectric tests of the me module, run against the shared UserServer, whose sent codes and
 * settings the tests read and change. setUp initialises the app, opens the bundled database and
 * clears the static ActivityStack instance, so each test starts with an empty stack. requestCode,
 * submit and logIn drive the real login screen, and the later tests log in the same way. The tests
 * cover code login and re-login, riding-code access after switching users, the profile and logout
 * flow from the mine tab, the settings wheels, the update check and an expired login token.
 */
package com.fenvolin.bus.memodule;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolin.bus.memodule.account.AppUpdater;
import com.fenvolin.bus.memodule.account.LogoutHelper;
import com.fenvolin.bus.memodule.core.net.UserApiManager;
import com.fenvolin.bus.memodule.core.net.bean.response.CheckVersionResponse;
import com.fenvolin.bus.memodule.ui.PhoneLoginActivity;
import com.fenvolin.bus.memodule.ui.SettingSoftActivity;
import com.fenvolin.bus.memodule.ui.UserInfoActivity;
import com.fenvolin.bus.memodule.ui.UserModifyActivity;
import com.fenvolin.jalrodexBus.TestApp;
import com.fenvolin.jalrodexBus.TestDatabases;
import com.google.gson.Gson;
import com.zt.paymodule.PayTestSupport;
import com.zt.paymodule.activity.TakeBusNewActivity;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.activity.ActivityStack;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreferences;
import com.zt.publicmodule.core.net.BaseCallback;
import com.zt.publicmodule.core.net.bean.LoginInfo;
import com.zt.publicmodule.core.net.bean.UserBaseInfo;
import com.zt.publicmodule.core.ui.common.FragmentSwitcher;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.BaseFragment;
import com.zt.publicmodule.core.widget.wheelpicker.WheelPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import standin.AccountGatewayServer;
import standin.UserServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeModuleTest {

    private UserServer server;
    private DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        server = UserServer.shared();
        Application app = TestApp.init();
        db = TestDatabases.bundled(app);
        TestApp.clearStatic(ActivityStack.class, "instance");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void requestCode(PhoneLoginActivity screen, final String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.login_phone)).setText(phone);
        // The code request is started by a touch-down event rather than performClick. Waiting on
        // lastCode makes sure the server has issued a code before the caller reads it.
        screen.findViewById(R.id.login_get_code).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        TestApp.waitFor(() -> server.lastCode(phone) != null);
    }

    private static void submit(PhoneLoginActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.login_code)).setText(code);
        screen.findViewById(R.id.login_submit).performClick();
    }

    /** Logs the phone in on the login screen with the code the server sent to it. */
    private void logIn(String phone) throws Exception {
        final PhoneLoginActivity screen = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        requestCode(screen, phone);
        submit(screen, server.lastCode(phone));
        // The login screen finishes itself on success, so isFinishing marks the end of the
        // asynchronous login.
        TestApp.waitFor(screen::isFinishing);
    }

    @Test
    public void logsInWithTheSentCodeOnlyAndStoresTheLoginWhereTheAppReadsIt() throws Exception {
        String phone = "13800000001";
        final PhoneLoginActivity screen = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        requestCode(screen, phone);
        String code = server.lastCode(phone);
        // Submits a code that always differs from the sent one: 111111 if the sent code is 000000,
        // otherwise 000000.
        submit(screen, code.equals("000000") ? "111111" : "000000");
        TestApp.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves no login state behind.
        assertFalse(UserPreferences.getInstance().isLogin());

        // a new number is registered with the code
        submit(screen, code);
        TestApp.waitFor(screen::isFinishing);
        UserPreferences user = UserPreferences.getInstance();
        assertTrue(user.isLogin());
        assertEquals(phone, user.getLoginAccount().getLoginName());
        String id = user.getUserId();
        // The user id is the login account id.
        assertEquals(user.getLoginAccount().getLoginAccountId(), id);
        assertFalse(user.getLoginToken().isEmpty());
        // The phone number is also written to the settings database, where
        // SettingPreferences.getUser reads it.
        assertEquals(phone, new SettingPreferences(db).getUser().getPhone());

        // logged out, a minute later (the code button counts down) it logs in as the same account
        new LogoutHelper().logout(screen);
        // Logout clears that phone number to an empty string.
        assertEquals("", new SettingPreferences(db).getUser().getPhone());
        // 61 seconds is just past the minute, so the code button takes a new request.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        logIn(phone);
        assertTrue(user.isLogin());
        // The same phone number maps to the same user id across logins.
        assertEquals(id, user.getUserId());
    }

    @Test
    public void aLoggedInUserGetsARidingCodeWithoutARestartAndTheNextUserNoneOfTheFirsts() throws Exception {
        PayTestSupport.servers();
        logIn("13800000005");
        // Only this user gets a self card opened, and the finally block passes null so later tests
        // start without it.
        AccountGatewayServer.shared().openSelfCard(UserPreferences.getInstance().getUserId());
        try {
            final TakeBusNewActivity first = PayTestSupport.start(TakeBusNewActivity.class);
            // The QR area becoming visible shows that the first user got a riding code within the
            // same run.
            TestApp.waitFor(() -> first.findViewById(com.zt.paymodule.R.id.rl_take_bus_qrcode).getVisibility() == View.VISIBLE);
            String firstCard = text(first, com.zt.paymodule.R.id.tv_card_no);

            // the next user has no card: the riding-code server issues them no keys
            new LogoutHelper().logout(first);
            logIn("13800000006");
            final TakeBusNewActivity second = PayTestSupport.start(TakeBusNewActivity.class);
            // The second user sees the exception area instead, with a card number different from
            // the first user's.
            TestApp.waitFor(() -> second.findViewById(com.zt.paymodule.R.id.rl_take_bus_exception).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, second.findViewById(com.zt.paymodule.R.id.rl_take_bus_qrcode).getVisibility());
            assertNotEquals(firstCard, text(second, com.zt.paymodule.R.id.tv_card_no));
        } finally {
            AccountGatewayServer.shared().openSelfCard(null);
        }
    }

    @Test
    public void mineTabOpensTheProfileThatShowsTheUserRenamesAndLogsOut() throws Exception {
        // A plain FragmentActivity hosts MeFragment through FragmentSwitcher, and idle runs the
        // pending fragment transaction.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        new FragmentSwitcher(host.get(), Collections.<BaseFragment>singletonList(new MeFragment()),
                android.R.id.content).selectFragment(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Logged out, the name row reads 登录/注册, and tapping it starts the phone login screen.
        assertEquals("登录/注册", text(host.get(), R.id.me_name));
        host.get().findViewById(R.id.me_user_layout).performClick();
        assertEquals(PhoneLoginActivity.class.getName(),
                shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());

        String phone = "13800000002";
        logIn(phone);
        // Binds an Alipay account on the server for this phone, so the profile has a binding to
        // show.
        UserServer.bindAlipay(phone, "2088000000000002", "阿明的支付宝");
        // Puts the server's config into the app info kept in PreferenceStore.
        PreferenceStore.setAppInfo(server.settings().get("config").toString());
        // Pausing and resuming the host makes the fragment show the new login.
        host.pause().resume();
        assertEquals(phone, text(host.get(), R.id.me_name));
        host.get().findViewById(R.id.me_user_layout).performClick();
        // The profile is built from the intent the mine tab started, so it gets the same extras.
        final UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(host.get()).getNextStartedActivity()).setup().get();
        assertEquals(phone, text(profile, R.id.userinfo_user_phone));
        // The binding name loads asynchronously.
        TestApp.waitFor(() -> "阿明的支付宝".equals(text(profile, R.id.bind_status_alipay)));
        // Unbinding asks for confirmation; the positive button confirms, and the status returns to
        // the unbound text.
        profile.findViewById(R.id.bind_alipay).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> "未绑定支付宝账号".equals(text(profile, R.id.bind_status_alipay)));

        profile.findViewById(R.id.userinfo_user_name_layout).performClick();
        Intent modifyIntent = shadowOf(profile).getNextStartedActivity();
        final UserModifyActivity modify = Robolectric.buildActivity(UserModifyActivity.class, modifyIntent).setup().get();
        ((EditText) modify.findViewById(R.id.modify_name)).setText("阿明");
        // The title bar's right button, titleSave from BaseActivity, submits the new name.
        modify.findViewById(com.zt.publicmodule.R.id.titleSave).performClick();
        TestApp.waitFor(modify::isFinishing);
        assertEquals("阿明", UserPreferences.getInstance().getLoginAccount().getNickName());
        // The result goes back with AppConfig.typeCardBind as its result code, after which the
        // profile shows the new name.
        shadowOf(profile).receiveResult(modifyIntent, AppConfig.typeCardBind, shadowOf(modify).getResultIntent());
        assertEquals("阿明", text(profile, R.id.userinfo_user_name));

        profile.findViewById(R.id.userinfo_exit).performClick();
        // Exit finishes the profile at once and clears the login and the user id. The mine tab
        // shows 登录/注册 again after the looper idles.
        assertTrue(profile.isFinishing());
        assertFalse(UserPreferences.getInstance().isLogin());
        assertEquals("", UserPreferences.getInstance().getUserId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录/注册", text(host.get(), R.id.me_name));
    }

    /** The device's media store: one notification sound, no external audio. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // RowBuilder.add ignores columns that are not in the projection, so any requested
            // projection gets a valid cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only /internal paths get the row, so queries for external audio return an empty
            // cursor.
            if (uri.getPath().startsWith("/internal")) {
                cursor.newRow().add("_id", 1).add("title", "叮咚").add("_data", "/system/media/dingdong.ogg");
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens a setting's wheel, drags it to the position and confirms. */
    private static void pick(Activity screen, int row, int position) {
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelPicker wheel = (WheelPicker) dialog.findViewById(com.zt.publicmodule.R.id.wheel_picker);
        // The wheel has no window, so it is measured at 400 px wide with its natural height, which
        // gives its row size.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Each row of movement is one fifth of the measured height. For example, with height 500,
        // moving two rows forward drags from 300 to 100.
        float to = 300 - (position - wheel.getCurrentItemPosition()) * wheel.getMeasuredHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, to, 0));
        // Down, move and up all fall within 150 ms of the same start time.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, to, 0));
        // sure confirms the wheel's selection.
        dialog.findViewById(com.zt.publicmodule.R.id.sure).performClick();
    }

    @Test
    public void settingsAreStoredWhereTheLineDetailAndTheReminderReadThem() {
        // Registers MediaStoreStandIn under the media authority, so the ring picker lists its
        // single internal sound.
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");
        SettingSoftActivity screen = Robolectric.buildActivity(SettingSoftActivity.class).setup().get();
        assertEquals("自动刷新（15秒）", text(screen, R.id.refres_text));

        pick(screen, R.id.toRefresh, 1);
        // Position 1 on the refresh wheel stores 10 seconds in the settings database.
        assertEquals(10, new SettingPreferences(db).getAutoSetting());
        pick(screen, R.id.toRemind, 2);
        // Position 2 on the reminder wheel stores two stops ahead.
        assertEquals(2, PreferenceStore.getRingAhead());
        assertEquals("提前两站", text(screen, R.id.remind_text));
        pick(screen, R.id.toRemindRing, 1);
        // The ring path is stored comma-separated, with the file path second.
        assertEquals("/system/media/dingdong.ogg", PreferenceStore.getRingPath().split(",")[1]);
        assertEquals("叮咚", text(screen, R.id.remind_ring_text));
    }

    @Test
    public void updateCheckOffersANewerVersionOnly() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(com.zt.publicmodule.R.style.AppTheme);
        final boolean[] downloading = {false};
        // The listener records that a download started once the update was accepted.
        AppUpdater updater = new AppUpdater.Builder(activity).setInstallAfterDownload(true).build();
        updater.setListener(() -> downloading[0] = true);
        updater.checkUpdate();
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // By default the server offers version 1.1, which the dialog's message shows.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("1.1"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(downloading[0]);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download request points at the apk path from the update info.
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString().endsWith("/download/jalrodexBus.apk"));

        // the installed version is the latest: nothing is offered
        server.settings().getAsJsonObject("updateVersion").addProperty("version", 1);
        // The finally block resets the server settings, so the changed version does not carry into
        // other tests.
        try {
            ShadowDialog.reset();
            new AppUpdater.Builder(activity).build().checkUpdate();
            final CheckVersionResponse[] latest = {null};
            // A direct checkVersion call, awaited until it returns version 1, makes sure the
            // server has answered before the test asserts that no dialog appeared.
            UserApiManager.getInstance().checkVersion(new BaseCallback<CheckVersionResponse>() {
                @Override
                public void onSuccess(CheckVersionResponse result) {
                    latest[0] = result;
                }

                @Override
                public void onError(Throwable t, String errorMsg) {
                }
            });
            TestApp.waitFor(() -> latest[0] != null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, (int) latest[0].getVersion());
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            server.resetSettings();
        }
    }

    @Test
    public void anExpiredLoginIsLoggedOutAndSentToTheLoginScreen() throws Exception {
        UserPreferences user = UserPreferences.getInstance();
        // Builds a logged-in state by hand, with a token that the server treats as expired.
        user.setLoginAccount(new Gson().fromJson("{\"loginAccountId\":\"9\",\"loginName\":\"13800000009\"}",
                LoginInfo.LoginAccountEntity.class));
        UserBaseInfo baseInfo = new UserBaseInfo();
        baseInfo.setLoginToken("expired");
        user.setUserBaseInfo(baseInfo);
        user.setUserId("9");
        user.setLogin(true);

        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Opening the profile sends a request. The expired token logs the user out before the
        // dialog shows, and the positive button leads to the login screen.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(user.isLogin());
        assertEquals("", user.getUserId());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("登录已失效，请重新登录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PhoneLoginActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
