/*
 * Installs itself as the process-wide handler for uncaught exceptions. Instead of letting the app
 * die, it waits two seconds and asks ActivityStack to restart the application. getInstance creates
 * the single instance lazily, and init must run with the Application first so that restartApp has
 * one to use.
 */
package com.fenvolin.jalrodexBus;

import android.app.Application;
import android.util.Log;

import com.zt.publicmodule.core.activity.ActivityStack;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = null;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Application application;
    private Map<String, String> crashInfo = new HashMap<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private String logTag = getClass().getSimpleName();

    private CrashHandler() {
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two racing threads from both creating one.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    private boolean hasThrowable(Throwable throwable) {
        if (null == throwable) {
            return false;
        }
        return true;
    }

    /**
     * 开始监听异常
     *
     * @param ctx 上下文
     */
    public void init(Application ctx) {
        application = ctx;
        // The previous default handler is saved before replacing it, so that a null throwable can
        // be passed on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Only a null throwable with a saved previous handler is delegated. Every other case,
        // including a null throwable with no saved handler, ends in the delayed restart.
        if (!hasThrowable(throwable)) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
                return;
            }
        }
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {// 延迟2秒后重启应用
            Log.e(logTag, "error : ", e);
        }
        // The restart uses the Application stored by init.
        ActivityStack.getInstance().restartApp(application);
    }
}
