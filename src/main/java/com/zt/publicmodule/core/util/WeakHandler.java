/*
 * A Handler that holds its listener only through a weak reference and forwards each message to it
 * while the listener is still reachable.
 */
package com.zt.publicmodule.core.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 解决使用handler的内存泄漏问题
 */
public class WeakHandler extends Handler {
    private WeakReference<MessageListener> mReference;

    /**
     * 使用弱引用解决handler的内存泄漏问题
     * @param listener
     */
    public WeakHandler(MessageListener listener) {
        mReference = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = mReference.get();
        // Once the listener has been collected, messages are dropped without any callback.
        if (listener != null) {
            listener.onMessage(msg);
        }
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
