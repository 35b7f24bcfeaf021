/*
 * Shows short toasts through the application context, so callers need no Context of their own.
 */
package com.zt.publicmodule.core.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zt.publicmodule.core.Constant.AppContext;

public class ToastUtil {

    public static void showToast(int messageResId) {
        Context context = AppContext.getApplication().getApplicationContext();
        Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String message) {
        // Null or empty messages are dropped without any toast; the resource-id overload has no
        // such check.
        if (!TextUtils.isEmpty(message)) {
            Context context = AppContext.getApplication().getApplicationContext();
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
