package com.zt.publicmodule.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识: a random UUID made on the first call and kept in the app's preferences, so it stays
 * the same for the installation.
 */
public class DeviceIdentity {

    private SharedPreferences preferences;

    public DeviceIdentity(Context context) {
        preferences = context.getSharedPreferences("com.zt.device", Context.MODE_PRIVATE);
    }

    public UUID get() {
        // Clearing app data or reinstalling removes the stored id, and a new UUID is made.
        String id = preferences.getString("device_uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned.
            preferences.edit().putString("device_uuid", id).commit();
        }
        // fromString throws IllegalArgumentException when the stored text is not a UUID.
        return UUID.fromString(id);
    }
}
