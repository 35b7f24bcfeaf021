/*
 * Holds localized network error strings as static fields, loaded once from resources and read by
 * ApiCallback.onError.
 */
package com.zt.publicmodule.core.net;

import android.content.Context;

import com.zt.publicmodule.R;

import java.util.HashMap;
import java.util.Map;

public class NetErrorMessages {
    public static String jsonError;
    public static String netError;
    public static String netDisabled;
    public static String netTimeout;
    public static String notConnService;
    public static Map<String, String> messageCache = new HashMap<String, String>() {};

    public static void init(Context context) {
        // Guarded on jsonError so only the first call reads resources; until init runs, every
        // message field is null.
        if (jsonError == null) {
            jsonError = context.getResources().getString(R.string.json_exception);
            netDisabled = context.getResources().getString(R.string.net_disabled);
            notConnService = context.getResources().getString(R.string.not_conn_service);
            netTimeout = context.getResources().getString(R.string.net_timeout);
            netError = context.getResources().getString(R.string.net_error);
        }
    }

}
