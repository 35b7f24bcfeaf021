/*
 * Sorts each Retrofit reply into one of five outcomes, checked in order. A successful body goes to
 * onSuccess with its data, and a body carrying one of the two session codes triggers forceLogout
 * plus a user_log_out event. Any other body goes to onErrorWithCode, and an error body or a
 * missing body goes to onError. Network failures also end in onError. onStart runs first on both
 * paths, so it marks the reply's arrival rather than the request's start.
 */
package com.zt.publicmodule.core.net;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.zt.publicmodule.R;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.activity.ActivityStack;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.model.ClientEvent;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * Retrofit callback for JalrodexResponseBody replies; session-expiry codes trigger a forced logout,
 * and other failures go to onError.
 */
public abstract class BaseCallback<T> implements Callback<JalrodexResponseBody<T>> {
    /**
     * Status codes that trigger forceLogout; each one selects its own logout message there.
     */
    private static String invalidCode = "60001";
    private static String otherDeviceCode = "60003";

    /**
     * 强制退出
     */
    private void forceLogout(String code) {
        // Any exception from clearing state or building the dialog is printed and swallowed, so a
        // failed logout never reaches the Retrofit callback.
        try {
            // Every other screen is closed first so the dialog below is shown on the one remaining
            // bottom Activity (the closed ones stay on the stack until their onDestroy).
            ActivityStack.getInstance().finishAllExcept();
            final Activity activity = ActivityStack.getInstance().getBottomActivity();
            // Credentials, user info and the login flag are cleared before the dialog appears, so
            // the user is logged out even if the non-cancelable dialog is never confirmed.
            UserPreferences.getInstance().setToken("");
            UserPreferences.getInstance().setRefreshToken("");
            UserPreferences.getInstance().clearUserBaseInfo();
            UserPreferences.getInstance().clearLoginAccount();
            UserPreferences.getInstance().setLogin(false);
            UserPreferences.getInstance().setUserId("");
            PreferenceStore.setUnreadNew(0l);
            JPushInterface.stopPush(AppContext.getApplication());
            String errorMsg = activity.getString(R.string.login_invalid);
            if (invalidCode.equals(code)) {
                errorMsg = activity.getString(R.string.login_invalid);
            } else if (otherDeviceCode.equals(code)) {
                errorMsg = activity.getString(R.string.login_other_device);
            }
            new AlertDialog.Builder(activity).setMessage(errorMsg).setCancelable(false).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent;
                    try {
                        // The target screen is looked up by the class name that
                        // AppContext.getAppSecret returns; if no such class exists, the click only
                        // prints the error.
                        intent = new Intent(activity, Class.forName(AppContext.getAppSecret()));
                        activity.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStart() {
    }

    @Override
    public void onResponse(Call<JalrodexResponseBody<T>> call, Response<JalrodexResponseBody<T>> response) {
        onStart();
        if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
            onSuccess(response.body().getData());
        } else if (response.body() != null && response.body().getStatus() != null && (invalidCode.equals(response.body().getStatus().getCode()) || otherDeviceCode.equals(response.body().getStatus().getCode()))) {
            try {
                // Skipped when the top Activity's class name equals AppContext.getSignKey(), so no
                // dialog is raised over that screen; the logout event below is posted either way.
                if (!TextUtils.equals(ActivityStack.getInstance().getTopActivity().getClass().getName(), AppContext.getSignKey())) {
                    forceLogout(response.body().getStatus().getCode());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(new ClientEvent("user_log_out", true));
        } else if (response.body() != null) {
            String msg = response.body().getStatus().getMessage();
            onErrorWithCode(new Exception(msg), msg,response.body().getStatus().getCode());
        } else if (response.errorBody() != null) {
            try {
                String msg = response.errorBody().string();
                onError(new Exception(msg), msg);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            String msg = AppContext.getApplication().getString(R.string.load_fail);
            onError(new Exception(msg), msg);
        }
    }

    @Override
    public void onFailure(Call<JalrodexResponseBody<T>> call, Throwable t) {
        onStart();
        // The message passed on may be null when the throwable carries none.
        onError(t, t.getMessage());
    }

    public abstract void onSuccess(T result);

    public abstract void onError(Throwable t, String errorMsg);

    /**
     * By default the code is dropped and the call is forwarded to onError; subclasses override
     * this to react to specific status codes.
     */
    public void onErrorWithCode(Throwable t, String errorMsg, String code) {
        onError(t, errorMsg);
    }
}
