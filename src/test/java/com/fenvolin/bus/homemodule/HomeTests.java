package com.fenvolin.bus.homemodule;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.fenvolin.bus.homemodule.core.net.BusApiManager;
import com.fenvolin.jalrodexBus.TestApp;
import com.fenvolin.jalrodexBus.TestDatabases;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.util.PreferenceStore;

import org.robolectric.Robolectric;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.concurrent.Callable;

import standin.BusServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper of the bus module: the app set up with the bundled database and the bus server's
 * stand-in, fragments in a plain host activity, GPS fixes through the location manager, and the
 * stand-in's clock at a given time of day.
 */
public class HomeTests {

    public static Application setUp() throws Exception {
        Application app = TestApp.init();
        // The bundled database goes in before any page reads from it.
        TestDatabases.bundled(app);
        BusServer.shared();
        // The singleton is cleared so no instance from an earlier test carries over.
        TestApp.clearStatic(BusApiManager.class, "instance");
        // A latitude and longitude of 0 means no fix has been taken yet, so each test starts
        // unlocated.
        AppConfig.latitude = 0;
        AppConfig.longitude = 0;
        // Reset so no count from an earlier test carries over.
        PreferenceStore.setTipNumber(0);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return app;
    }

    /** Buses run as at this time of day; tearDown sets the real clock back. */
    public static void busesAt(int hour, int minute) throws Exception {
        ZoneId zone = ZoneId.systemDefault();
        // Today's date at the given time in the system zone; the clock stays fixed there until
        // tearDown passes null.
        BusServer.shared().setClock(Clock.fixed(LocalDate.now().atTime(LocalTime.of(hour, minute))
                .atZone(zone).toInstant(), zone));
    }

    public static void tearDown() throws Exception {
        BusServer.shared().setClock(null);
    }

    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow plus an idle of the main looper mean the fragment's view exists and its posted
        // work has run when this returns.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Sends GPS fixes at (lat, lng) through the location manager until the condition holds; the
     * clock moves on between them, as the location SDK takes fixes at most once a second.
     */
    public static void gpsFixUntil(Application app, double lat, double lng, Callable<Boolean> done) throws Exception {
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Gives up after 20 s of real time.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no fix reached the app");
            }
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
            // 1.5 s of looper time between fixes, more than the SDK's one-second gap; the 50 ms
            // sleep gives other threads time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
            Thread.sleep(50);
        }
    }

    public static Intent nextStarted(Application app) {
        // Returns the oldest started activity and removes it, so each call gives the next one, or
        // null when none are left.
        return shadowOf(app).getNextStartedActivity();
    }
}
