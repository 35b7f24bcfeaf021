/*
 * Builds a bottom-anchored dialog entirely in code, with a title bar, six PIN boxes, an optional
 * forgot-password row and a NumberKeyboard, and reports the outcome through PasswordListener. Each
 * constructor runs setupWindow, which creates the keyboard and pinViews, before
 * bindKeyboardListener, which dereferences the keyboard. Every key press reaches onKeyInput, which
 * fills boxes left to right with a dot while appending the value to the shared input buffer;
 * filling the sixth box cancels the dialog and hands over the collected string. The close button
 * and forgot link also cancel and notify the listener, so setPasswordListener must be called
 * before any of them can fire.
 */
package com.belrifen.lib.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PasswordDialog extends Dialog {
    private Activity activity;
    private int screenWidth;
    private int screenHeight;
    /**
     * Filled from the default display in setupWindow; its pixel size is cached into screenWidth
     * and screenHeight, which size every view built afterwards.
     */
    DisplayMetrics metrics = new DisplayMetrics();

    private PasswordListener listener;
    private NumberKeyboard keyboard;
    private List<TextView> pinViews;
    /**
     * Holds the key values entered so far; its length stays equal to the number of filled boxes
     * because each append is paired with filling one box.
     */
    private StringBuffer input = new StringBuffer();

    /**
     * Both constructors overwrite this default with their title argument, even when that argument
     * is null.
     */
    private String title = "请输入支付密码";
    /**
     * One drawable instance is set as the background of all six PIN boxes.
     */
    private GradientDrawable boxDrawable;
    /**
     * Only the three-argument constructor can set this; it decides whether the forgot row is shown
     * and halves the PIN row's bottom margin.
     */
    private boolean showForgotLink = false;

    /**
     * Each callback is invoked right after cancel(); the close button is the only caller of
     * onClose and always passes true.
     */
    public interface PasswordListener {
        void onForgetPassword();

        void onPasswordEntered(String password);

        void onClose(boolean dismiss);
    }


    /**
     * Layout must be built before the keyboard listener is bound, because the keyboard only exists
     * after setupWindow.
     */
    public PasswordDialog(Activity activity, String title) {
        super(activity);
        this.activity = activity;
        this.title = title;
        setupWindow();
        bindKeyboardListener();

    }

    public PasswordDialog(Activity activity, boolean isShowForgetPwd, String title) {
        super(activity);
        this.activity = activity;
        this.title = title;
        showForgotLink = isShowForgetPwd;
        setupWindow();
        bindKeyboardListener();
    }

    /**
     * Adds 0.5 before truncating so positive values round to nearest, e.g. 30 dp at density 1.75
     * gives 52.5 + 0.5 = 53.0, so 53 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @SuppressLint("WrongConstant")
    private void setupWindow() {
        // The size comes from the activity's default display, so the dialog window and the content
        // are sized to the full screen in pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window spans the whole screen and anchors to the bottom. The null background and
        // zero decor padding let the white content, which is half the screen tall, reach the
        // edges.
        params.gravity = Gravity.BOTTOM;

        params.width = screenWidth;
        params.height = screenHeight;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);
        window.setBackgroundDrawable(null);

        // Radius and stroke width are raw pixels, not dp, so the box border looks thinner on
        // denser screens.
        boxDrawable = new GradientDrawable();
        boxDrawable.setCornerRadius(5);
        boxDrawable.setStroke(3, Color.parseColor("#8f8f8f"));

        // Must come last: createContentView reads screenWidth, screenHeight and boxDrawable, which
        // are set above.
        setContentView(createContentView());
    }


    /**
     * Scans for the first empty box and acts only there. With three boxes filled, i is 3: an empty
     * value is ignored, "X" clears box 2 and drops the last buffered character, and any other
     * value fills box 3. If all six are filled, no empty box is found and the key does nothing.
     */
    private void onKeyInput(String value) {
        for (int i = 0; i < pinViews.size(); i++) {

            if (!TextUtils.isEmpty(pinViews.get(i).getText().toString())) {
                continue;
            } else {
                if (TextUtils.isEmpty(value)) {
                    return;
                }

                // "X" is the delete key
                if ("X".equals(value)) {
                    // With no box filled there is nothing to delete, so the buffer is never
                    // trimmed below empty.
                    if(i==0){
                        return;
                    }else{
                        input.deleteCharAt(input.length()-1);
                        pinViews.get(i - 1).setText("");
                        return;
                    }
                }
                pinViews.get(i).setText("●");
                input.append(value);

                // Index 5 is the sixth box; the dialog is cancelled before the listener receives
                // the full six-entry string.
                if (i == pinViews.size() - 1) {
                    cancel();
                    listener.onPasswordEntered(input.toString());
                    return;
                }
                return;
            }
        }
    }


    private LinearLayout createContentView() {
        int btnLeftRightMarginPixels = dpToPx(activity, 20);
        int textMarginPixels = dpToPx(activity, 20);
        // One nineteenth of the width is the gap unit: each box is two units wide with a one-unit
        // left margin, so six boxes use eighteen units. At 1080 px, 1080/19 = 56, each box is 112
        // and the row spans 1008.
        int marginPixels = screenWidth / 19;
        int heightPixels = dpToPx(activity, 50);
        dpToPx(activity, 30);

        LinearLayout layoutContent = new LinearLayout(activity);
        // Root is full width and half the screen height, with a vertical stack of title row,
        // divider, PIN row, forgot row, divider and keyboard.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenHeight / 2);
        layoutContent.setBackgroundColor(Color.parseColor("#ffffff"));
        layoutContent.setLayoutParams(params);
        layoutContent.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                screenWidth, heightPixels);
        titleParams.gravity = Gravity.CENTER;
        titleLayout.setLayoutParams(titleParams);
        titleLayout.setPadding(0, 0, 0, 0);

        CloseButton btnClose = new CloseButton(activity);
        LinearLayout.LayoutParams btnCloseParams = new LinearLayout.LayoutParams(
                heightPixels, heightPixels);
        btnCloseParams.gravity = Gravity.CENTER;
        btnClose.setLayoutParams(btnCloseParams);
        // Closing cancels the dialog first, then reports onClose(true) to the listener.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                listener.onClose(true);
            }

        });

        TextView textTitle = new TextView(activity);
        LinearLayout.LayoutParams textTitleParam = new LinearLayout.LayoutParams(0,
                heightPixels, 1.0f);
        textTitleParam.gravity = Gravity.CENTER;
        textTitle.setLayoutParams(textTitleParam);
        textTitle.setGravity(Gravity.CENTER);
        textTitle.setTextColor(Color.parseColor("#333333"));
        textTitle.setTextSize(18);
        textTitle.setText(title);

        // An empty square the same size as the close button, so the weighted title between them is
        // centred across the full width.
        TextView txtRight = new TextView(activity);
        LinearLayout.LayoutParams txtRightParam = new LinearLayout.LayoutParams(
                heightPixels, heightPixels);
        btnCloseParams.gravity = Gravity.CENTER;
        txtRight.setLayoutParams(txtRightParam);

        titleLayout.addView(btnClose);
        titleLayout.addView(textTitle);
        titleLayout.addView(txtRight);
        layoutContent.addView(titleLayout);

        View divider = new View(activity);
        divider.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, 2));
        divider.setBackgroundColor(Color.parseColor("#eeeeee"));
        layoutContent.addView(divider);

        LinearLayout pinLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams pinParams = new LinearLayout.LayoutParams(
                screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // When the forgot row is visible it adds its own bottom margin of half the text margin, so
        // the PIN row gives up half of its own.
        pinParams.topMargin = btnLeftRightMarginPixels;
        if(showForgotLink) {
            pinParams.bottomMargin = textMarginPixels / 2;
        }else{
            pinParams.bottomMargin = textMarginPixels ;
        }
        pinParams.gravity = Gravity.CENTER;
        pinLayout.setLayoutParams(pinParams);
        pinLayout.setPadding(0, 0, 0, 0);
        pinLayout.setOrientation(LinearLayout.HORIZONTAL);

        // This single LayoutParams object is shared by all six boxes, so changing it changes every
        // box.
        LinearLayout.LayoutParams pinViewParams = new LinearLayout.LayoutParams(
                screenWidth / 19 * 2, screenWidth / 19 * 2);
        pinViewParams.leftMargin = marginPixels;
        pinViewParams.gravity = Gravity.CENTER;

        TextView pinView1 = new TextView(activity);
        pinView1.setLayoutParams(pinViewParams);
        pinView1.setGravity(Gravity.CENTER);
        pinView1.setTextColor(Color.parseColor("#333333"));
        pinView1.setTextSize(17);
        pinView1.setBackgroundDrawable(boxDrawable);
        pinView1.setPadding(0,0,0,0);

        TextView pinView2 = new TextView(activity);
        pinView2.setLayoutParams(pinViewParams);
        pinView2.setGravity(Gravity.CENTER);
        pinView2.setTextColor(Color.parseColor("#333333"));
        pinView2.setTextSize(18);
        pinView2.setBackgroundDrawable(boxDrawable);
        pinView2.setPadding(0,0,0,0);

        TextView pinView3 = new TextView(activity);
        pinView3.setLayoutParams(pinViewParams);
        pinView3.setGravity(Gravity.CENTER);
        pinView3.setTextColor(Color.parseColor("#333333"));
        pinView3.setTextSize(17);
        pinView3.setBackgroundDrawable(boxDrawable);
        pinView3.setPadding(0,0,0,0);

        TextView pinView4 = new TextView(activity);
        pinView4.setLayoutParams(pinViewParams);
        pinView4.setGravity(Gravity.CENTER);
        pinView4.setTextColor(Color.parseColor("#333333"));
        pinView4.setTextSize(17);
        pinView4.setBackgroundDrawable(boxDrawable);
        pinView4.setPadding(0,0,0,0);

        TextView pinView5 = new TextView(activity);
        pinView5.setLayoutParams(pinViewParams);
        pinView5.setGravity(Gravity.CENTER);
        pinView5.setTextColor(Color.parseColor("#333333"));
        pinView5.setTextSize(17);
        pinView5.setBackgroundDrawable(boxDrawable);
        pinView5.setPadding(0,0,0,0);

        TextView pinView6 = new TextView(activity);
        pinView6.setLayoutParams(pinViewParams);
        pinView6.setGravity(Gravity.CENTER);
        pinView6.setTextColor(Color.parseColor("#333333"));
        pinView6.setTextSize(17);
        pinView6.setBackgroundDrawable(boxDrawable);
        pinView6.setPadding(0,0,0,0);

        // List order matches left-to-right display order, which onKeyInput relies on when it fills
        // and clears boxes.
        pinViews = new ArrayList<TextView>();
        pinViews.add(pinView1);
        pinViews.add(pinView2);
        pinViews.add(pinView3);
        pinViews.add(pinView4);
        pinViews.add(pinView5);
        pinViews.add(pinView6);

        pinLayout.addView(pinView1);
        pinLayout.addView(pinView2);
        pinLayout.addView(pinView3);
        pinLayout.addView(pinView4);
        pinLayout.addView(pinView5);
        pinLayout.addView(pinView6);

        layoutContent.addView(pinLayout);

        // The row is always built and added; GONE removes it from layout so it takes no space when
        // the link is hidden.
        LinearLayout forgotLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams forgotLayoutParams= new LinearLayout.LayoutParams(
                screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        forgotLayoutParams.gravity = Gravity.CENTER;
        forgotLayoutParams.bottomMargin = textMarginPixels / 2;
        forgotLayout.setLayoutParams(forgotLayoutParams);
        forgotLayout.setPadding(0, 0, 0, 0);
        if(showForgotLink) {
            forgotLayout.setVisibility(View.VISIBLE);
        }else{
            forgotLayout.setVisibility(View.GONE);
        }

        // The weighted spacer takes all free width, pushing the link to the right edge, inset by
        // marginPixels.
        View forgetSpace = new View(activity);
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(
            0, heightPixels/2, 1.0f);
        spaceParams.gravity = Gravity.CENTER;
        forgetSpace.setLayoutParams(spaceParams);

        TextView forgetTxt = new TextView(activity);
        LinearLayout.LayoutParams forgetParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, heightPixels/2);
        forgetParams.gravity = Gravity.CENTER;
        forgetParams.rightMargin = marginPixels;
        forgetTxt.setLayoutParams(forgetParams);
        forgetTxt.setGravity(Gravity.CENTER);
        forgetTxt.setTextColor(Color.parseColor("#0884ff"));
        forgetTxt.setTextSize(13);
        forgetTxt.setText("忘记密码？");
        // Cancels, then asks the listener to handle the forgotten password; the entered input is
        // not reported.
        forgetTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                listener.onForgetPassword();
            }
        });
        forgotLayout.addView(forgetSpace);
        forgotLayout.addView(forgetTxt);
        layoutContent.addView(forgotLayout);

        View divider1 = new View(activity);
        divider1.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, 1));
        divider1.setBackgroundColor(Color.parseColor("#eeeeee"));
        layoutContent.addView(divider1);

        // Keyboard height is three fifths of the width, e.g. 1080/5 = 216, times 3 gives 648 px at
        // 1080 px wide.
        keyboard = new NumberKeyboard(activity);
        LinearLayout.LayoutParams keyboardParams = new LinearLayout.LayoutParams(
                screenWidth, screenWidth / 5 * 3);
        keyboard.setLayoutParams(keyboardParams);
        layoutContent.addView(keyboard);
        return layoutContent;
    }


    /**
     * Forwards every key value, including empty values and "X", unchanged to onKeyInput.
     */
    private void bindKeyboardListener() {
        keyboard.setOnKeyBoardListener(new NumberKeyboard.OnKeyBoardListener() {
            @Override
            public void onKey(View view, String value) {
                onKeyInput(value);
            }
        });
    }


    /**
     * Replaces any earlier listener; the callbacks use it without a null check, so it must be set
     * before the user can press a key or button.
     */
    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }
}
