/*
 * Exercises the launch flow against local servers. It covers WelcomeActivity as the manifest's
 * launcher, the intro pages for a new user, the cached welcome ad for a returning user, tab
 * switching in MainActivity, and CrashHandler closing every screen and exiting. Each test builds
 * activities directly and moves the main looper with run instead of waiting in real time.
 */
package com.fenvolin.jalrodexBus.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.bus.homemodule.fragment.JalrodexHomeFragment;
import com.fenvolin.bus.memodule.MeFragment;
import com.fenvolin.jalrodexBus.CrashHandler;
import com.fenvolin.jalrodexBus.R;
import com.fenvolin.jalrodexBus.TestApp;
import com.zt.publicmodule.core.activity.ActivityStack;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.util.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void servers() throws Exception {
        StandIns.startAll();
        // UserPreferences keeps a static instance; dropping it makes each test read the
        // preferences of its own fresh application.
        TestApp.clearStatic(UserPreferences.class, "instance");
    }

    private static WelcomeActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails early if the manifest's launcher is not WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
    }

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns the class name of the activity this one started next, or null; each call uses up the
     * intent it reads.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void newUserSeesTheIntroPagesThenTheMainScreen() {
        WelcomeActivity welcome = launch();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.scrollLayout).getVisibility());
        assertFalse(welcome.findViewById(R.id.image_layout).isShown());
        // the first page's dot is the selected (disabled) one
        assertFalse(((android.view.ViewGroup) welcome.findViewById(R.id.llayout)).getChildAt(0).isEnabled());
        // Ten seconds of looper time with nothing started shows that the intro waits for a tap
        // instead of timing out.
        run(10000);
        assertNull(next(welcome));

        welcome.findViewById(R.id.start3_03).performClick();
        // The tap itself clears the new-user flag, before any delay runs.
        assertFalse(UserPreferences.getInstance().isNewUser());
        // 3600 ms of looper time covers the delay between the tap and the start of MainActivity.
        run(3600);
        assertEquals(MainActivity.class.getName(), next(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void returningUserSeesTheAdCachedAtTheLastLaunchCountingDownAndItsTapOpensTheAdPage() throws Exception {
        // Marking the user as returning skips the intro, so the ad layout is used.
        UserPreferences.getInstance().setNewUser(false);
        // Dropping the cached response makes the first launch fetch the ad from the server.
        TestApp.clearStatic(PreferenceStore.class, "adResponse");
        // This first launch only fills the cache; its activity is dropped once waitFor sees the
        // response stored.
        launch();
        TestApp.waitFor(() -> PreferenceStore.getAdResponse() != null);
        // The second launch finds the cached ad and shows it at once.
        WelcomeActivity welcome = launch();
        assertTrue(welcome.findViewById(R.id.image_layout).isShown());
        // After 600 ms of looper time the counter label must show the asserted text, and nothing
        // has been started yet, so the countdown is still running.
        run(600);
        assertEquals("跳过 2S", ((TextView) welcome.findViewById(R.id.countDown)).getText().toString());
        assertNull(next(welcome));
        welcome.findViewById(R.id.welcome_image_id).performClick();
        // the ad's page, started from the application context, then the main screen
        assertEquals("https://www.transit.example/ads/welcome.html",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertEquals(MainActivity.class.getName(), next(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void theMineTabReplacesTheHomeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragments are looked up by their simple class names, the tags the screen adds them
        // under.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(JalrodexHomeFragment.class.getSimpleName());
        assertTrue(home.isVisible());
        main.findViewById(R.id.btn_mine).performClick();
        // 100 ms of looper time lets the fragment transaction from the click complete.
        run(100);
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag(MeFragment.class.getSimpleName());
        assertTrue(mine.isVisible());
        assertFalse(home.isVisible());
    }

    @Test
    public void aCrashFinishesEveryScreenAndEndsTheProcess() {
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The value stays -1 if System.exit is never called, so the final check tells "no exit"
        // apart from exit status 0.
        final int[] exitStatus = {-1};
        // The security manager turns System.exit into a recorded status plus a SecurityException,
        // so the test JVM keeps running after the handler exits.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }

            // Every other permission check passes, including the one for clearing this manager in
            // the finally block.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            // The handler is called directly on the test thread, without a real uncaught
            // exception.
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        } finally {
            // The manager is removed even if the handler throws, so later tests run without it.
            System.setSecurityManager(null);
        }
        // The screen built above must be finishing after the crash.
        assertTrue(screen.isFinishing());
        assertEquals(0, exitStatus[0]);
    }
}
