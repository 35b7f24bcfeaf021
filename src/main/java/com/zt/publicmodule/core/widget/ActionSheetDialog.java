package com.zt.publicmodule.core.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zt.publicmodule.R;

/**
 * 底部操作菜单: a sheet along the bottom of the screen holding the given layout; the caller finds
 * its buttons through getContentView before or after show.
 */
public class ActionSheetDialog extends Dialog {
    private final View contentView;

    public ActionSheetDialog(Activity activity, int layout) {
        // slideDialog is the style resource used for this sheet.
        super(activity, R.style.slideDialog);
        // The layout is inflated here so getContentView works before show. With no parent, the
        // root's layout params are dropped and the window layout below applies.
        contentView = LayoutInflater.from(activity).inflate(layout, null);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // The window takes full width and the content's height, and sits at the bottom.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }
}
