package com.zt.publicmodule.core.net;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Base of the module network clients: a Retrofit with the Gson converter on the base URL the
 * subclass gives. Callbacks run on the main thread.
 */
public abstract class BaseNetClient {

    /**
     * Posts each callback to the main looper; every call makes a new Handler, all on the main
     * thread.
     */
    public static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private Retrofit retrofit;

    public abstract String getBaseUrl();

    public Retrofit getRetrofit() {
        // Built on first use; getBaseUrl is read only then, so later changes to it have no effect.
        // The URL must end in "/" or Retrofit.Builder.baseUrl throws.
        if (retrofit == null) {
            // 15 s to connect and 15 s per read; the write timeout is OkHttp's default.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(MAIN_THREAD)
                    .build();
        }
        return retrofit;
    }
}
