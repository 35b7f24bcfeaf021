/*
 * A button that requests an SMS verification code for the stored phone number and then counts down
 * before another request is allowed. The countdown state lives in a shared preferences file as an
 * "isClicked" flag and a "time" stamp, so a button built later resumes the remaining seconds
 * instead of starting fresh. A touch goes to onTouchEvent. For the "register" operation it first
 * asks checkUser whether the number may register; otherwise it calls getVerificationCode directly.
 * On success, getVerificationCode sets the flag and starts SendCodeCountDownTimer, which rewrites
 * the label each second and clears the flag when it ends.
 */
package com.fenvolin.bus.memodule.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import com.fenvolin.bus.memodule.R;
import com.fenvolin.bus.memodule.core.net.UserApiManager;
import com.zt.publicmodule.core.net.BaseCallback;
import com.zt.publicmodule.core.util.ToastUtil;

/**
 * 倒计时控件
 */
public class ValidateCodeButtonInMe extends AppCompatButton {

    /** 判断按钮是否被点击 */
    private static SharedPreferences sharedPrefs;

    /**
     * Shared by every instance: onTick overwrites it with the remaining milliseconds and onFinish
     * puts back 60,000, so it holds the full minute only between countdowns.
     */
    private static long countdownMillis = 60 * 1000;

    /** 此根据不同操作划分获取验证码：注册-register */
    private String operation;

    /** 用户记录输入的手机号码 */
    private String phone;

    /** 验证码EditText中的验证码 */
    private String localValidateStr;

    /** 按钮正常时的背景图 */
    private int nomalImageBg = 0;

    /** 按钮禁用时的背景图 */
    private int pressedImageBg = 0;

    private Context context;

    public ValidateCodeButtonInMe(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The preferences object is static and reassigned by each new button, so every instance
        // reads and writes the same "validateCode" file.
        sharedPrefs = context.getSharedPreferences("validateCode", Context.MODE_PRIVATE);

        /**
         * 被点击了，则从SharedPreferences中取出时间做倒计时
         * 如果超过60秒，则说明已经走完，直接显示正常的字样
         * */
        if (sharedPrefs.getBoolean("isClicked", false)) {
            // Example: a stamp 20,000 ms old with countdownMillis at 60,000 resumes the timer with
            // 40,000 ms. With no stamp stored, the default 0 makes the elapsed time the whole
            // epoch time, which exceeds the countdown.
            long time = getElapsedTime();
            if (time < countdownMillis) {
                setBackgroundResource(pressedImageBg);
                new SendCodeCountDownTimer(countdownMillis - time, 1000).start();
                // Returning here skips the idle text, leaving the label for the timer's ticks to
                // set.
                return;
            } else {
                // The countdown has already run out, so the stale flag is cleared and the button
                // falls through to its idle state.
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putBoolean("isClicked", false);
                editor.commit();
            }
        }
        setText("获取验证码");
        // At construction both background fields still hold 0, since their setters can only be
        // called afterwards.
        setBackgroundResource(nomalImageBg);
    }

    /**
     * 倒数计时
     */
    public class SendCodeCountDownTimer extends CountDownTimer {
        /**
         * 参数 millisInFuture      The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * 参数 countDownInterval   The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SendCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            setText("点击获取验证码");
            setBackgroundResource(nomalImageBg);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            // Stamping the finish time makes a later getElapsedTime exceed the countdown, so the
            // constructor will not resume it.
            editor.putLong("time", System.currentTimeMillis());
            editor.putBoolean("isClicked", false);
            editor.commit();
            countdownMillis = 60 * 1000;
            // Stops any further callbacks from this timer once the shared state is reset.
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 59,400 ms left gives 59,400 / 1000 = 59 by integer division, so the label
            // shows 59 seconds; the remainder is also stored in the shared countdownMillis.
            countdownMillis = millisUntilFinished;
            setText(millisUntilFinished / 1000 + "秒后重试");
        }
    }

    public String getLocalValidateStr() {
        return localValidateStr;
    }

    public void setLocalValidateStr(String localValidateStr) {
        this.localValidateStr = localValidateStr;
    }

    public int getNomalImageBg() {
        return nomalImageBg;
    }

    public void setNomalImageBg(int nomalImageBg) {
        this.nomalImageBg = nomalImageBg;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPressedImageBg() {
        return pressedImageBg;
    }

    public void setPressedImageBg(int pressedImageBg) {
        this.pressedImageBg = pressedImageBg;
    }

    /**
     * Milliseconds since the last "time" stamp, which is written only by setCurrentTime or
     * onFinish.
     */
    public long getElapsedTime() {
        return System.currentTimeMillis() - sharedPrefs.getLong("time", 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a countdown is active the touch is ignored and not consumed. super.onTouchEvent is
        // never called, so the button's own press and click handling is bypassed in every case.
        if (sharedPrefs.getBoolean("isClicked", false)) {
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The request fires on ACTION_DOWN. An empty number shows a prompt and consumes the
            // event without sending anything.
            if (getPhone().equals("")) {
                Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
                return true;
            }
            if (TextUtils.equals(operation, "register")) {
                // For registration, checkUser reports whether the number may still register. A
                // code is requested only on true; otherwise a registered-number toast is shown.
                UserApiManager.getInstance().checkUser(getPhone(), 0, new BaseCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean mayRegister) {
                        if (mayRegister) {
                            getVerificationCode();
                        }
                        else {
                            ToastUtil.showToast(R.string.phone_registered);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorMsg) {
                        ToastUtil.showToast(errorMsg);
                    }
                });
            } else {
                getVerificationCode();
            }
        }
        // Returning false from ACTION_DOWN means this view receives no further events of that
        // gesture.
        return false;
    }

    private void getVerificationCode() {
        UserApiManager.getInstance().getVerificationCode(getPhone(), operation, new BaseCallback<String>() {
            @Override
            public void onSuccess(String verificationcode) {
                Toast.makeText(context, "短信已发送，请注意查收！", Toast.LENGTH_SHORT).show();
                // The flag is set only after the server confirms, so a failed request does not
                // lock the button.
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putBoolean("isClicked", true);
                editor.commit();
                setBackgroundResource(pressedImageBg);
                // The background switches to the disabled image, and the timer starts from
                // countdownMillis, which is normally the full 60,000 ms.
                new SendCodeCountDownTimer(countdownMillis, 1000).start();
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                ToastUtil.showToast(errorMsg);
                // On failure the flag is cleared and the idle label and background are restored,
                // so the user can tap again.
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putBoolean("isClicked", false);
                editor.commit();
                setText("点击获取验证码");
                setBackgroundResource(nomalImageBg);
            }
        });
    }

    /**
     * 当“获取验证码”按钮被点击，记录点击的事件
     */
    public void setCurrentTime() {
        // Stamps the current time for getElapsedTime and writes back the flag's own value, leaving
        // "isClicked" unchanged. The constructor's resume logic measures from this stamp.
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong("time", System.currentTimeMillis());
        editor.putBoolean("isClicked", sharedPrefs.getBoolean("isClicked", false));
        editor.commit();
    }
}
