/*
 * Detects the soft keyboard opening and closing on every global layout pass. It compares the decor
 * view height with the bottom of the visible window frame. The constructor pins the activity to
 * portrait. startWatching attaches one shared layout listener to the content view, and
 * stopWatching detaches that same instance. Heights found this way go to an optional Listener.
 */
package com.fenvolin.bus.memodule.keyboard;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher {

    private Activity activity;
    private Listener listener;
    private int keyboardHeight;
    private int lastKeyboardHeight;
    private boolean heightLocked = false;

    public interface Listener {
        void onKeyboardShown(int height);
        void onKeyboardHidden(int height);
    }

    public KeyboardHeightWatcher(Activity activity) {
        this.activity = activity;
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Kept as a field so that stopWatching removes the same object that startWatching added.
     * activity is read only when the callback runs.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            View windowDecorView = activity.getWindow().getDecorView();
            windowDecorView.getWindowVisibleDisplayFrame(rect);
            int displayHeight = windowDecorView.getHeight();
            if (!heightLocked) {
                // Example: a decor height of 2000 and a visible frame bottom of 1200 give 800.
                // That is above 2000 × 0.15 = 300, so onKeyboardShown(800) fires. A bottom of 2000
                // gives 0 and takes the hidden branch.
                keyboardHeight = displayHeight - rect.bottom;
            }
            // a covered area above 15% of the window counts as an open keyboard
            if (keyboardHeight > displayHeight * 0.15) {
                lastKeyboardHeight = keyboardHeight;
                if (listener != null) {
                    listener.onKeyboardShown(lastKeyboardHeight);
                }
            } else {
                if (listener != null) {
                    // Skips the hidden callback until a keyboard has been seen once.
                    // lastKeyboardHeight is never reset, so each later layout pass with no
                    // keyboard reports the last open height again.
                    if (lastKeyboardHeight == 0) {
                        return;
                    }
                    listener.onKeyboardHidden(lastKeyboardHeight);
                }
            }
        }
    };

    public void startWatching() {
        View activityRoot = activity.findViewById(android.R.id.content);
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void stopWatching() {
        View activityRoot = activity.findViewById(android.R.id.content);
        activityRoot.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
