package com.fenvolin.jalrodexBus;

import android.content.Context;

import com.zt.publicmodule.core.database.DatabaseHelper;

import java.lang.reflect.Field;

/**
 * Test helper: copies the bundled bus database into this test's data directory. DatabaseHelper
 * copies once per process, and Robolectric keeps the class between tests, so the copy guard is
 * cleared first.
 */
public class TestDatabases {

    public static DatabaseHelper bundled(Context context) throws Exception {
        Field dbName = DatabaseHelper.class.getDeclaredField("dbName");
        dbName.setAccessible(true);
        // With the guard cleared, copyDatabase copies R.raw.bus as bus.db3 again before
        // getInstance opens it.
        dbName.set(null, null);
        DatabaseHelper.copyDatabase(context, "bus.db3", R.raw.bus);
        return DatabaseHelper.getInstance(context);
    }
}
