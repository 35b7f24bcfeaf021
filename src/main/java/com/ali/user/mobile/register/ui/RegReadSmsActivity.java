/*
 * Runs a timed wait for an SMS check code during registration. A progress bar fills over a
 * configured duration while an SMS reader listens for a 4-to-6 digit code. onCreate starts the
 * countdown first and the reader second, and if either cannot start, control goes straight to the
 * manual SMS entry step through the shared RegContext action center. A code that arrives is sent
 * as a "verifySms" request and the screen finishes. A countdown that runs out with no request
 * pending leads to manual entry. finish() cancels the countdown without its end listener and calls
 * a() on the reader.
 */
package com.ali.user.mobile.register.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.log.LogAgent;
import com.ali.user.mobile.log.LoggerUtils;
import com.ali.user.mobile.register.LogUtils;
import com.ali.user.mobile.register.RegContext;
import com.ali.user.mobile.register.model.SimpleRequest;
import com.ali.user.mobile.register.model.State;
import com.ali.user.mobile.register.router.IRouterHandler;
import com.ali.user.mobile.register.router.RouterPages;
import com.ali.user.mobile.register.store.ActionCenter;
import com.ali.user.mobile.resolver.ConfigResolver;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AutoReadSmsCheckCode;
import com.ali.user.mobile.ui.widget.AutoReadSmsCheckCodeCallBack;

public class RegReadSmsActivity extends BaseActivity implements IRouterHandler, AutoReadSmsCheckCodeCallBack {

    private static final String sTag = "Reg_AutoSms";

    /**
     * Used both as the progress bar maximum and as the animator's end value, so one animated step
     * equals one bar unit.
     */
    private static final int sMaxProgress = 1000;
    /**
     * Kept when the config lookup fails, and a duration equal to this value turns the countdown
     * off.
     */
    private static final long sDefaultDuration = 0;

    private AutoReadSmsCheckCode mAutoReadSmsCheckCode;

    /**
     * Uptime in milliseconds taken at creation and forwarded as "start" when moving to manual
     * entry.
     */
    private long mUpTime = 0L;

    /**
     * Checked in onRestart so the screen finishes when it comes back after another activity was
     * started from it.
     */
    private boolean mNeedFinishOnRestart = false;

    /**
     * Set once a verification request has been handed off, and the end listener reads it to avoid
     * opening manual entry while that request is pending.
     */
    volatile boolean mIsVerifying = false;

    ProgressBar mProgress;

    private ValueAnimator.AnimatorUpdateListener mUpdater = new ValueAnimator.AnimatorUpdateListener(){

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            int progress = (int) valueAnimator.getAnimatedValue();
            mProgress.setProgress(progress);
            // Once the value reaches 1000, end() is called explicitly, which fires onAnimationEnd
            // on mEndListner.
            if (progress == sMaxProgress) {
                valueAnimator.end();
            }
        }
    };

    private Animator.AnimatorListener mEndListner = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            AliUserLog.c(sTag, "animation start");
        }

        // When the countdown ends, stopRead runs first, then manual entry opens unless a
        // verification is marked as pending.
        @Override
        public void onAnimationEnd(Animator animation) {
            AliUserLog.c(sTag, "animation end");
            stopRead();
            if (mIsVerifying) {
                AliUserLog.d(sTag, "animation ends with rpc on the way");
            } else {
                goManualSms();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    ValueAnimator mCountDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.k);

        initView();
        // Captured after the views are set up and before the countdown starts.
        mUpTime = SystemClock.uptimeMillis();

        // Both must succeed to stay on this screen, and a zero duration or a missing READ_SMS
        // permission falls through to goManualSms. If the countdown started but the permission is
        // missing, the countdown keeps running while manual entry is requested.
        if (startCountDown()) {
            if (startRead()) {
                LoggerUtils.a("", "RegReadSmsActivity", "login", "");
                LogUtils.b("UC-ZC-161225-04", "zcmessagego");
                return;
            }
        }
        goManualSms();
    }

    @Override
    protected void setAppId() {
        mAppId = "20000009";
    }

    /**
     * Only states whose b is -2 are handled. A null c opens manual entry and returns true.
     * Otherwise a resultStatus other than 200, including a null one read as -1, also opens manual
     * entry but returns false.
     */
    @Override
    public boolean handleStateChange(State state) {
        int stat;
        if (null == state) {
            return false;
        }

        if (-2 != state.b) {
            return false;
        }

        if (null == state.c) {
            goManualSms();
            return true;
        }

        stat = null == state.c.resultStatus ? -1 : state.c.resultStatus.intValue();
        if (200 != stat) {
            goManualSms();
        }
        return false;
    }

    /**
     * Without an action center it only logs, and the user stays on this screen.
     */
    final void goManualSms() {
        ActionCenter actionCenter = RegContext.a().c;
        if (null == actionCenter) {
            AliUserLog.d(sTag, "animation end, null action center");
            return;
        }

        // 找手动录入短信的step
        Bundle args = new Bundle();
        args.putLong("start", mUpTime);
        actionCenter.a("ms", args);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AliUserLog.c(sTag, "restart " + mNeedFinishOnRestart);
        if (mNeedFinishOnRestart) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RouterPages.a(this);
    }

    /**
     * Every activity launched from here also finishes this screen. The flag is set before
     * finish(), which clears it again at its end.
     */
    @Override
    public void startActivity(Intent intent) {
        AliUserLog.c(sTag, "start activity override");
        super.startActivity(intent);

        mNeedFinishOnRestart = true;

        finish();
    }

    @Override
    public void finish() {
        // runOnUiThread lets finish be called from any thread, while the reader's a() call below
        // runs at once on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgress.setVisibility(View.GONE);
                // The countdown is stopped without its end listener so manual entry is not opened again.
                if (null != mCountDown) {
                    mCountDown.removeListener(mEndListner);
                    mCountDown.cancel();
                }
            }
        });
        if (null != mAutoReadSmsCheckCode) {
            mAutoReadSmsCheckCode.a();
        }
        super.finish();
        mNeedFinishOnRestart = false;
    }

    private void initView() {
        initPhone();
        initProgress();
    }

    /**
     * Shows the account from the action center's current state, and the text view keeps its layout
     * text when any link in that chain is null.
     */
    private void initPhone() {
        TextView phone = (TextView) findViewById(R.id.bn);

        RegContext context = RegContext.a();
        State state;
        if (null != context.c
            && null != (state = context.c.a())
            && null != state.a()) {
            phone.setText(state.a().accountForDisplay());
        } else {
            AliUserLog.d(sTag, "no phone for display");
        }
    }

    private void initProgress() {
        mProgress = (ProgressBar) findViewById(R.id.bo);
        mProgress.setMax(sMaxProgress);
    }

    /**
     * Builds a linear 0-to-1000 animator and starts it only for a non-zero configured duration,
     * returning whether it started.
     */
    private boolean startCountDown() {
        long duration;

        mCountDown = ValueAnimator.ofInt(0, sMaxProgress);

        duration = sDefaultDuration;
        // Long.valueOf throws on a null or non-numeric config value, and the empty catch keeps the
        // default of 0, which forces manual entry. For example, "8000" gives an eight-second fill,
        // or 125 progress units per second.
        try {
            duration = Long.valueOf(ConfigResolver.a(
                getApplicationContext(), "read_sms_duration"));
            AliUserLog.c(sTag, "got loading duration " + duration);
        } catch (Throwable t) {
        }

        if (sDefaultDuration == duration) { // 强制手工录入
            return false;
        }

        mCountDown.setDuration(duration);
        mCountDown.setInterpolator(new LinearInterpolator());
        mCountDown.addUpdateListener(mUpdater);
        mCountDown.addListener(mEndListner);

        mCountDown.start();
        return true;
    }

    /**
     * Returns false without READ_SMS permission. An existing reader has a() called before reuse,
     * and otherwise a new one is created with this activity as its callback.
     */
    protected boolean startRead() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
            != PackageManager.PERMISSION_GRANTED) {
            AliUserLog.d(sTag, "no permission");
            return false;
        }

        if (mAutoReadSmsCheckCode == null) {
            mAutoReadSmsCheckCode = new AutoReadSmsCheckCode(getApplicationContext(), this);
        } else {
            mAutoReadSmsCheckCode.a();
        }
        LogAgent.a("UC-ZC-161215-01", "start", null, null, null, null);
        // The pattern captures a run of 4 to 6 digits, for example "482913" matches whole while
        // "123" does not.
        mAutoReadSmsCheckCode.a("(\\d{4,6})",
            System.currentTimeMillis(), "", "95188");
        return true;
    }

    protected void stopRead() {
        if (null != mAutoReadSmsCheckCode) {
            mAutoReadSmsCheckCode.a();
        }
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void afterDialog() {

    }

    public void handleVerifySuccess(String accountName) {

    }

    /**
     * Back is ignored, so the screen leaves only through the countdown, an auto-read code, or a
     * launched activity.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void OnAutoReadSms(String sms) {

        // An empty message is logged as an error and ignored, and the countdown keeps running.
        if (TextUtils.isEmpty(sms)) {
            AliUserLog.d(sTag, "auto read empty sms");
            LogAgent.a(new RuntimeException("auto read empty sms"));
            return;
        }
        LogAgent.a("UC-ZC-161215-02", "success", null, null, null, null);

        // With no action center the code is dropped after success was logged, and the screen stays
        // open.
        ActionCenter actionCenter = RegContext.a().c;
        if (null != actionCenter) {
            SimpleRequest request = new SimpleRequest();
            request.g = false;
            request.c = sms;
            request.a = 3000L;
            request.b = "verifySms";
            actionCenter.a(request, this);

            // Set before finish() so that the end listener treats the request as pending rather
            // than opening manual entry.
            mIsVerifying = true;

            finish();
        }
    }

}
