/*
 * Builds and shows an AlertDialog with the message and one confirm button; the one-argument form
 * leaves it cancelable.
 */
package com.zt.publicmodule.core.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.zt.publicmodule.R;

/**
 * 提示框: a message with one confirm button that closes it.
 */
public class NoticeDialog {

    public static AlertDialog show(Context context, String message) {
        return show(context, message, true);
    }

    public static AlertDialog show(Context context, String message, boolean cancelable) {
        // A null listener on the positive button still closes the dialog on tap; the shown dialog
        // is returned so the caller can dismiss it.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }
}
