package com.jalrodex.TQR.accountcodelib.util;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 账户网关与乘车码服务的 HTTP 客户端：以 JSON POST 到 baseUrl + path，回调在 OkHttp 的后台线程上。
 */
public class HttpUtils {

    /**
     * Server base, a setting: every path is appended to it.
     */
    public static String baseUrl = "https://sdk.jalrodex.example/";

    /**
     * Sent as the Content-Type of every post, so servers read the body as UTF-8 JSON.
     */
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    /**
     * One shared client, so all calls reuse its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void post(String path, String json, Callback callback) throws IOException {
        Request request = new Request.Builder()
                .url(baseUrl + path)
                .post(RequestBody.create(MEDIA_TYPE_JSON, json))
                .build();
        enqueue(request, callback);
    }

    public static void enqueue(Request request, Callback callback) {
        // This returns at once. The callback later runs on an OkHttp worker thread.
        client.newCall(request).enqueue(callback);
    }
}
