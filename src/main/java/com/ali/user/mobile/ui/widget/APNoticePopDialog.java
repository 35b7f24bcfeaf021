/*
 * Shows a notice dialog with an optional title, an optional message and up to two buttons, hiding
 * each piece whose text is empty. The constructor stores the texts. onCreate inflates the layout,
 * fills the text views through setTextOrHide, and wires each visible button to call its listener,
 * if set, and then dismiss. show installs the layout built in onCreate and sets the window width
 * to the display width minus a fixed margin.
 */
package com.ali.user.mobile.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ali.user.mobile.security.ui.R;

public class APNoticePopDialog extends Dialog
{
    
    private Button positiveButton;
    private APTextView titleView;
    private APTextView messageView;
    private LinearLayout buttonBar;
    private RelativeLayout contentContainer;
    private Button negativeButton;
    /**
     * Read only when a button is clicked, so a listener set after show still takes effect.
     */
    OnClickPositiveListener positiveListener;  
    OnClickNegativeListener negativeListener;
    private View rootView;
    private CharSequence title;
    private CharSequence message;
    private String positiveText;
    private String negativeText;
    private android.view.LayoutInflater inflater;
    private boolean cancelable;
    private Context context;
    
    public APNoticePopDialog(Context context, String title, String message, String negativeText, String positiveText)
    {
        this(context, title, message, negativeText, positiveText, (byte) 0);
    }

    private APNoticePopDialog(Context context, String title, String message, String negativeText, String positiveText, byte variant)
    {
        super(context, R.style.h);
        this.context = context;
        this.title = title;
        this.message = message;
        this.negativeText = negativeText;
        this.positiveText = positiveText;
        inflater = LayoutInflater.from(context);
        // Nothing else in the class changes cancelable, so onCreate passes false to
        // setCanceledOnTouchOutside and touching outside never closes this dialog.
        cancelable = false;
    }

    /**
     * An empty or null text hides the view entirely (GONE) instead of leaving a blank gap.
     */
    private static void setTextOrHide(APTextView view, CharSequence text)
    {
        if(TextUtils.isEmpty(text))
        {
            view.setVisibility(View.GONE);
        } else
        {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    public final void setNegativeListener(OnClickNegativeListener onClickNegativeListener)
    {
        negativeListener = onClickNegativeListener;
    }

    public final void setPositiveListener(OnClickPositiveListener onClickPositiveListener)
    {
        positiveListener = onClickPositiveListener;
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        rootView = inflater.inflate(R.layout.F, null);
        negativeButton = rootView.findViewById(R.id.W);
        positiveButton = rootView.findViewById(R.id.H);
        titleView = rootView.findViewById(R.id.ce);
        messageView = rootView.findViewById(R.id.aC);
        buttonBar = rootView.findViewById(R.id.G);
        contentContainer = rootView.findViewById(R.id.T);
        setTextOrHide(titleView, title);
        setTextOrHide(messageView, message);
        setCanceledOnTouchOutside(cancelable);
        // With both button texts empty, the whole bar is hidden and the method returns early, so
        // no click handlers are attached.
        if(TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText))
        {
            buttonBar.setVisibility(View.GONE);
            return;
        }
        buttonBar.setVisibility(View.VISIBLE);
        // The bar stays visible, but each button is GONE when its own text is empty. For example,
        // setting only positiveText leaves a single positive button.
        positiveButton.setText(positiveText);
        if(TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so while it runs the dialog is still showing.
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
                dismiss();
            }
        });
        negativeButton.setText(negativeText);
        if(TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onNegativeClick();
                }
                dismiss();
            }
        });
    }

    public void show()
    {
        super.show();
        // rootView is created in onCreate, which the first super.show() triggers, so
        // setContentView must come after it.
        setContentView(rootView);
        android.view.WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        android.view.WindowManager windowmanager = (android.view.WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Window width is the display width minus the dimension r; for example, 1080 px minus a 60
        // px margin gives 1020.
        layoutparams.width = windowmanager.getDefaultDisplay().getWidth() - context.getResources().getDimensionPixelSize(R.dimen.r);
        getWindow().setAttributes(layoutparams);
    }

    /**
     * Called when the negative button is tapped, just before the dialog closes.
     */
    public static interface OnClickNegativeListener
    {
        public abstract void onNegativeClick();
    }

    public static interface OnClickPositiveListener
    {
        public abstract void onClick();
    }
}
