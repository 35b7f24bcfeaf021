package com.fenvolin.jalrodexBus;

import com.squareup.leakcanary.internal.LeakCanaryInternals;
import com.zt.publicmodule.core.database.DatabaseHelper;

/**
 * The application of the tests (robolectric.properties): CustomApplication, started as on a fresh
 * install. Robolectric runs every test in one process but with a new data directory, so the
 * once-per-process guards (the bundled database's copy, LeakCanary's install) are cleared first.
 */
public class FreshInstallApplication extends CustomApplication {

    @Override
    public void onCreate() {
        try {
            // Both guards are cleared before super.onCreate, so the bundled database is copied
            // again into this test's new data directory and LeakCanary installs again.
            TestApp.clearStatic(DatabaseHelper.class, "dbName");
            TestApp.clearStatic(LeakCanaryInternals.class, "installedRefWatcher");
        } catch (Exception e) {
            // A renamed or missing field fails the application's start at once.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
