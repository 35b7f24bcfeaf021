package com.belrifen.lib.common;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CardHttpClient {

    /**
     * Server base, a setting: every path is appended to it.
     */
    public static String baseUrl = "https://api.payment-service.example:28789/api/";

    private static final MediaType jsonType = MediaType.parse("application/json;charset=utf-8");

    /**
     * One shared client for all calls, so connections and threads are pooled across requests.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * path is appended after baseUrl unchanged; the callback runs on an OkHttp background thread,
     * not the caller's thread.
     */
    public static void post(String path, String json, Callback callback) {
        Request request = new Request.Builder()
                .url(baseUrl + path)
                .post(RequestBody.create(jsonType, json))
                .build();
        enqueue(request, callback);
    }

    private static void enqueue(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }
}
