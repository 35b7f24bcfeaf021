/*
 * Builds a dialog that shows title, message and footer text, each hidden when empty, above two
 * buttons. The constructor only stores the texts. onCreate inflates the layout, fills the views,
 * applies any stored button backgrounds, positive text color and title color, and makes both
 * buttons close the dialog. show then installs that layout and sets the window width to the
 * shorter side of the screen. Touching outside the dialog does not close it.
 */
package com.ali.user.mobile.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;

/**
 * A dialog with a title, message, footer text and two buttons: cancel and confirm <br>
 */
public class APNormalPopDialog extends Dialog {

    private final Context context;

    private String message;
    private String title;
    private String footer;

    private View rootView;
    private TextView titleView;
    private TextView messageView;
    private TextView footerView;
    private ImageView iconView;

    private Drawable positiveBackground;
    private Drawable negativeBackground;

    private Button negativeButton;
    private Button positiveButton;

    private ColorStateList positiveTextColor;
    /**
     * Integer.MAX_VALUE marks that no title color was chosen, so onCreate leaves the layout's
     * color alone; any other value is applied.
     */
    private int titleColor = Integer.MAX_VALUE;
    
    private OnClickNegativeListener negativeListener;
    private OnClickPositiveListener positiveListener;

    private final LayoutInflater inflater;

    public APNormalPopDialog(Context context, String title, String message, String footer) {
        super(context, R.style.h);
        this.context = context;
        this.title = title;
        this.message = message;
        this.footer = footer;
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * View.setBackground exists only from API 16, so older versions fall back to
     * setBackgroundDrawable.
     */
    private static void setBackgroundCompat(View view, Drawable background){
        if(Build.VERSION.SDK_INT >= 16)
            view.setBackground(background);
        else
            view.setBackgroundDrawable(background);
    }
    
    protected void onCreate(Bundle bundle) {
        rootView = inflater.inflate(R.layout.v, null);  	
        
        positiveButton = rootView.findViewById(R.id.W);
    	negativeButton = rootView.findViewById(R.id.H);
        titleView = rootView.findViewById(R.id.ce);
        messageView = rootView.findViewById(R.id.bN);
        footerView = rootView.findViewById(R.id.aC);
        iconView = rootView.findViewById(R.id.ad);
        
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        // With no message, the message view is removed and the icon view is shown in its place.
        if (TextUtils.isEmpty(message)) 
        {   messageView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
        } else {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(footer)) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setText(footer);
            footerView.setVisibility(View.VISIBLE);
        }
        // Backgrounds and the text color are applied only if they were set before onCreate runs;
        // null values keep the layout's defaults.
        if (positiveButton != null && positiveBackground != null) {
        	setBackgroundCompat(positiveButton, positiveBackground);
        }
        if (negativeButton != null && negativeBackground != null) {
        	setBackgroundCompat(negativeButton, negativeBackground);
        }
        if (positiveButton != null && positiveTextColor != null) {
            positiveButton.setTextColor(positiveTextColor);
        }
        if (titleView != null && titleColor != Integer.MAX_VALUE) {
            titleView.setTextColor(titleColor);
        }
        setCanceledOnTouchOutside(false);

        // Both buttons only dismiss the dialog.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        super.show();
        // rootView comes from onCreate, which runs inside the first super.show(), so this call
        // must follow it.
        this.setContentView(rootView);
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width is the smaller of the display's two pixel sizes, so it matches the portrait width
        // in either orientation: 1080x1920 and 1920x1080 both give 1080.
        layoutParams.width = metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels
                : metrics.widthPixels;
        // Replaces the window's default background with the color resource R_2.
        Drawable bgDrawable = context.getResources().getDrawable(R.color.R_2);
        this.getWindow().setBackgroundDrawable(bgDrawable);
        this.getWindow().setAttributes(layoutParams);
    }
    
    public static interface OnClickNegativeListener{
        
    }

    public static interface OnClickPositiveListener{
        
    }

    
    public final void setNegativeListener(OnClickNegativeListener listener) {
    	this.negativeListener = listener;
    }
    public final void setPositiveListener(OnClickPositiveListener listener) {
    	this.positiveListener = listener;
    }

    /**
     * Returns null until onCreate has run.
     */
    public final Button getPositiveButton() {
        return this.positiveButton;
    }
}
