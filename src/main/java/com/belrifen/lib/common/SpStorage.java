/*
 * Reads and writes single values in the private "belrifen_sdk" preferences file, or in any
 * SharedPreferences passed in, choosing the typed getter or putter from the runtime type of the
 * default or value.
 */
package com.belrifen.lib.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地存储（SharedPreferences "belrifen_sdk"）：按默认值的类型读写 String、int 或 long。
 */
public class SpStorage {
    private static final String NAME = "belrifen_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defValue, Context context) {
        return get(prefs(context), key, defValue);
    }

    public static void put(String key, Object value, Context context) {
        put(prefs(context), key, value);
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    /**
     * Reads a value of the given store by the type of its default (also for the riding-code SDK's
     * own store).
     */
    public static Object get(SharedPreferences sp, String key, Object defValue) {
        // A default of any other type must be a String or null, or the cast fails, for example
        // with a Boolean; reading a key stored under another type throws ClassCastException.
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        }
        if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        return sp.getString(key, (String) defValue);
    }

    public static void put(SharedPreferences sp, String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // A null value goes to putString, which removes the key.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }
}
