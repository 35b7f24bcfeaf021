package com.fenvolin.jalrodexBus;

import android.app.Application;
import android.os.Looper;

import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.Constant.AppInfo;
import com.zt.publicmodule.core.net.NetErrorMessages;
import com.zt.publicmodule.core.util.UserPreferences;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: sets up the app context as CustomApplication does (class names as it passes them),
 * and waits for work on other threads while running the main looper.
 */
public class TestApp {

    public static Application init() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Dropped before AppContext.init, so UserPreferences is rebuilt for this test's
        // application and not an earlier one.
        clearStatic(UserPreferences.class, "instance");
        AppContext.init(app, new AppInfo.Builder()
                .setScheme(app.getPackageName())
                .setAppId("com.fenvolin.jalrodexBus.ui.MainActivity")
                .setAppSecret("com.fenvolin.bus.memodule.ui.PhoneLoginActivity")
                .setChannel("com.zt.paymodule.activity.TakeBusNewActivity")
                .setVersion("com.zt.paymodule.activity.PayLoginActivity")
                .setSignKey("com.fenvolin.jalrodexBus.ui.WelcomeActivity")
                .setEnabled(false)
                .build());
        NetErrorMessages.init(app);
        return app;
    }

    /**
     * Robolectric keeps static fields between tests; a singleton built for an earlier test's
     * application is dropped here.
     */
    public static void clearStatic(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // The null receiver only works for static fields. A static final field makes set throw
        // IllegalAccessException even after setAccessible.
        f.set(null, null);
    }

    /**
     * Runs the main looper until the condition holds (at most 10 s).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is checked after the condition, so a condition that already holds returns
        // at once. Each round sleeps 20 ms so work on other threads can post to the looper.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs whatever other threads posted to the main looper before the condition reads its
            // state.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
