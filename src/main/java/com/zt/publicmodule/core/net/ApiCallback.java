/*
 * Wraps one request's lifecycle for a screen. The constructor may show a waiting dialog, and the
 * response path calls onResult or onError, each of which dismisses that dialog before dispatching.
 * Successful results go to the abstract onSuccess, and failures reach onErrorDetail. Transport
 * errors are also mapped to a localized alert from NetErrorMessages unless noDialog is set. The
 * context is held weakly, so each dialog step first checks that it is still a live Activity.
 */
package com.zt.publicmodule.core.net;

import android.app.Activity;
import android.content.Context;

import com.zt.publicmodule.core.widget.DialogWaiting;
import com.zt.publicmodule.core.widget.NoticeDialog;

import java.lang.ref.WeakReference;

public abstract class ApiCallback {

    /**
     * Held weakly so a pending callback does not keep a closed screen in memory; getContext
     * returns null once the context is reclaimed.
     */
    protected WeakReference<Context> contextRef;
    protected boolean noDialog;
    private DialogWaiting waitingDialog;


    public ApiCallback(Context context) {
        this(context, false);
    }

    public ApiCallback(Context context, boolean noDialog) {
        contextRef = new WeakReference<Context>(context);
        this.noDialog = noDialog;
        // The dialog is shown only for a non-finishing Activity; for any other context
        // waitingDialog stays null and dismissWaiting does nothing.
        if (!noDialog && context instanceof Activity && !isActivityFinishing()) {
            waitingDialog = DialogWaiting.show(context);
        }
    }

    protected static boolean isNetDisabledError(NetResponseError error) {
        return error != null && error.getReason() == 12;
    }

    private boolean isActivityFinishing() {
        return ((Activity) getContext()).isFinishing();
    }

    protected Context getContext() {
        return contextRef.get();
    }

    protected abstract void onSuccess(NetResponseResult result);

    public void onError(NetResponseError ex) {
        // Dismissing first means the waiting dialog is gone before any alert appears, and
        // onErrorDetail still runs when noDialog suppresses the alert.
        dismissWaiting();

        if (!noDialog) {
            String message;
            // 11: 超时, 12: 网络不可用, 13: json解析错误, 其他: 网络错误
            switch (ex.getReason()) {
                case 11:
                    message = NetErrorMessages.netTimeout;
                    break;
                case 12:
                    message = NetErrorMessages.netDisabled;
                    break;
                case 13:
                    message = NetErrorMessages.jsonError;
                    break;
                default:
                    message = NetErrorMessages.netError;
                    break;
            }
            showAlert(message);
        }

        onErrorDetail(ex, null);
    }

    protected void onErrorDetail(NetResponseError error, String errorMessage) {
    }

    public void onComplete() {
    }

    protected void showAlert(String message) {
        if (!noDialog && getContext() instanceof Activity && !isActivityFinishing()) {
            NoticeDialog.show(getContext(), message);
        }
    }

    protected void dismissWaiting() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    public void onResult(NetResponseResult result) {
        dismissWaiting();
        if (result.isSuccess()) {
            onSuccess(result);
        } else {
            // A server-side failure reaches onErrorDetail with a null error and the server message
            // in the errorMessage parameter, with no alert shown.
            onErrorDetail(null, result.getMessage());
        }
    }
}
