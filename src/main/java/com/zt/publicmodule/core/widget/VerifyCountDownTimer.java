/*
 * Countdown that passes each tick's remaining whole seconds, as a string, to a Listener and tells
 * it when time runs out.
 */
package com.zt.publicmodule.core.widget;

import android.os.CountDownTimer;

public class VerifyCountDownTimer extends CountDownTimer {
    /**
     * Null until setListener is called, so setListener must come before start().
     */
    private Listener mListener;
    public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override public
    void onFinish() {
        mListener.onFinish();
    }

    @Override public
    void onTick(long millisUntilFinished) {
        // Integer division truncates: 59,800 ms remaining gives "59", and under 1000 ms gives "0".
        String second = String.valueOf(millisUntilFinished / 1000);
        mListener.onTick(second);
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface Listener {
        void onTick(String seconds);
        void onFinish();
    }

    public
    void setListener(Listener listener) {
        this.mListener = listener;
    }

}
