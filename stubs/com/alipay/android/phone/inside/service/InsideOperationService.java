// Stand-in for the Alipay inside SDK's operation service: there is no Alipay app or account service
// here, so an action is checked for the thread it runs on, logged, and ends without a result.
package com.alipay.android.phone.inside.service;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

public class InsideOperationService {

    private static InsideOperationService instance;

    public static synchronized InsideOperationService getInstance() {
        if (instance == null) {
            instance = new InsideOperationService();
        }
        return instance;
    }

    /**
     * Runs an Alipay action; like the SDK, refuses to run on the main thread.
     */
    public Object startAction(Context context, Object model) throws RunInMainThreadException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RunInMainThreadException();
        }
        Log.i("InsideOperationService", "no Alipay service here: " + model.getClass().getSimpleName());
        return null;
    }

    public static class RunInMainThreadException extends Exception {
        public RunInMainThreadException() {
            super("startAction must not run on the main thread");
        }
    }
}
