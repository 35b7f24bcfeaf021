/*
 * Runs the whole app inside Robolectric, starting from its launcher intent, with no assertions. It
 * brings up the servers from StandIns, grants location permissions and feeds one GPS fix, builds
 * the launcher activity, taps the intro's start button when it shows, moves the main looper past
 * the splash, then builds whichever activity the splash started. Results only go to standard
 * output and to a PNG, so a good run is one that ends without an exception.
 */
package com.fenvolin.jalrodexBus;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * 程序入口 under Robolectric, the app's host here (this is the app's start, not a test): starts
 * the stand-in servers on this machine and points the app at them, lets Robolectric create
 * CustomApplication from the manifest, launches the launcher activity through its MAIN/LAUNCHER
 * intent, taps through the intro pages as a new user does, lets the splash run into MainActivity,
 * prints what the screen shows and saves a screenshot to target/start/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = CustomApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The servers go up before anything in the app can reach for the network.
        StandIns.startAll();
        Application app = RuntimeEnvironment.getApplication();
        // the device's location: a GPS fix in the centre of the city
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // Enabling the provider and calling simulateLocation hand this fix to the app's GPS
        // listeners and to the shadow's last known location.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.9960);
        fix.setLongitude(120.5770);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the manifest component is not an Activity;
        // setup() takes the activity through create, start, resume and visible.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("== " + splash.getClass().getSimpleName());
        printTexts(splash.getWindow().getDecorView());
        // When the button is absent or hidden, for example when the intro is not shown, the click
        // is skipped and the splash goes on by itself.
        View startButton = splash.findViewById(R.id.start3_03);
        if (startButton != null && startButton.isShown()) {
            startButton.performClick();
        }
        // AppStartTest shows that 3600 ms of main-looper time after the start tap is enough for
        // WelcomeActivity to start MainActivity.
        run(Duration.ofMillis(3600));

        // This is null if the splash has started nothing yet, and the next line would then throw a
        // NullPointerException.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Thirty rounds of 100 ms looper time with 50 ms real sleeps give 3 s of scheduled work
        // and about 1.5 s of wall time for results from other threads to be posted back to the
        // main thread.
        for (int i = 0; i < 30; i++) {
            run(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        System.out.println("== " + main.getClass().getSimpleName());
        printTexts(main.getWindow().getDecorView());
        screenshot(main.getWindow().getDecorView(), new File("target/start/main.png"));
    }

    /**
     * idleFor moves the main looper's clock forward and runs every message due within the span, so
     * delayed posts fire without real waiting.
     */
    private static void run(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Walks the view tree depth first and prints each visible, non-empty TextView on its own
     * indented line; Buttons and EditTexts count, since they are TextViews.
     */
    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void screenshot(View view, File file) throws Exception {
        // The size comes from the last layout. Under the configured qualifiers a full-screen decor
        // view is 360 dp × 2 = 720 by 640 dp × 2 = 1280 pixels, which is 3,686,400 bytes at four
        // bytes a pixel. A view that was never laid out has zero size, and createBitmap then
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs creates target/start when it is
        // missing, and its result is ignored, so an existing directory is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 has no effect here because PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getPath());
    }
}
