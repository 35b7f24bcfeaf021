/*
 * Gives every caller the same private SharedPreferences file and passes typed reads and writes to
 * SpStorage.
 */
package com.jalrodex.TQR.ridingcodelib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrifen.lib.common.SpStorage;

/**
 * 乘车码与账户 SDK 的本地存储（SharedPreferences "tqr_sdk"）：按默认值的类型读写 String、int 或 long。
 */
public class PrefUtils {
    private static final String NAME = "tqr_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defValue, Context context) {
        return SpStorage.get(prefs(context), key, defValue);
    }

    public static void put(String key, Object value, Context context) {
        SpStorage.put(prefs(context), key, value);
    }

    public static void clear(Context context) {
        // Removes every key in the file. apply clears the in-memory values at once and writes to
        // disk in the background.
        prefs(context).edit().clear().apply();
    }
}
