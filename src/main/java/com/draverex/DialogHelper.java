/*
 * Builds confirm dialogs from the shared dialog_custom_comfirm layout in two forms, with one
 * button or with two. Each method shows the dialog, installs the custom content and fills its
 * views. It then sets the width to 72% of the screen and makes the dialog non-cancelable before
 * returning it to the caller.
 */
package com.draverex;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zt.publicmodule.R;

public class DialogHelper {

    /**
     * The cancel button and the v_line divider are hidden; confirm dismisses the dialog before
     * calling the listener, so the listener runs after the dialog has closed.
     */
    public static AlertDialog showSingleButtonDialog(Activity activity, String btnText, String title, String content, final View.OnClickListener listener) {
        final AlertDialog ad = new AlertDialog.Builder(activity,R.style.NoBackGroundDialog).create();
        // show() comes before setContentView because AlertDialog installs its own content on first
        // show, which would replace a custom layout set earlier.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_custom_comfirm);
        TextView tv_title = (TextView) window.findViewById(R.id.title);
        TextView tv_content = (TextView) window.findViewById(R.id.content);
        Button btn_confirm = (Button) window.findViewById(R.id.btn_confirm);
        Button cancelBtn = (Button) window.findViewById(R.id.cancelBtn);
        cancelBtn.setVisibility(View.GONE);
        View line = window.findViewById(R.id.v_line);
        line.setVisibility(View.GONE);
        tv_title.setText(title);
        tv_content.setText(content);
        btn_confirm.setText(btnText);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ad.dismiss();
                listener.onClick(v);
            }
        });

        Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = ad.getWindow().getAttributes();  //获取对话框当前的参数值
        // For example, a display 1080 pixels wide gives 777.6, truncated to 777.
        p.width = (int) (display.getWidth() * 0.72); //宽度设置为屏幕的0.72
        ad.getWindow().setAttributes(p);     //设置生效

        // The back key and outside taps cannot close the dialog, so only the buttons do.
        ad.setCancelable(false);
        return ad;
    }

    /**
     * Confirm only calls the listener and does not dismiss, so the listener or the holder of the
     * returned dialog must close it; the cancel button dismisses without any callback.
     */
    public static AlertDialog showTwoButtonDialog(Activity activity, String btnText, String cancelText, String title, String content, final View.OnClickListener listener) {
        final AlertDialog ad = new AlertDialog.Builder(activity,R.style.NoBackGroundDialog).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_custom_comfirm);
        TextView tv_title = (TextView) window.findViewById(R.id.title);
        TextView tv_content = (TextView) window.findViewById(R.id.content);
        Button btn_confirm = (Button) window.findViewById(R.id.btn_confirm);
        Button cancelBtn = (Button) window.findViewById(R.id.cancelBtn);
        tv_title.setText(title);
        tv_content.setText(content);
        btn_confirm.setText(btnText);
        cancelBtn.setText(cancelText);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ad.dismiss();
            }
        });

        Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = ad.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (display.getWidth() * 0.72); //宽度设置为屏幕的0.72
        ad.getWindow().setAttributes(p);     //设置生效

        ad.setCancelable(false);
        return ad;
    }

}
