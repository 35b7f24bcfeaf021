package com.zt.publicmodule.core.widget.wheelpicker;

import android.app.Dialog;
import android.content.Context;

/**
 * 滚轮选择框的对话框: the window the slide-up wheel pickers put their layout in; they place it at
 * the bottom of the screen themselves.
 */
public class PickerDialog extends Dialog {

    /**
     * theme is a style resource id handed straight to Dialog.
     */
    public PickerDialog(Context context, int theme) {
        super(context, theme);
    }
}
