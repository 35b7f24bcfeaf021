// Stand-in for the OkGo HTTP library (com.lzy.okgo, not served): GET/POST through OkHttp, callbacks on the main thread.
package com.lzy.okgo;

import com.lzy.okgo.request.base.Request;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient client = new OkHttpClient();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static <T> Request<T> get(String url) {
        return new Request<>("GET", url);
    }

    public static <T> Request<T> post(String url) {
        return new Request<>("POST", url);
    }

    /** Cancels every queued or running call made with this tag. */
    public void cancelTag(Object tag) {
        // A null tag throws here; OkGo returns without cancelling.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
