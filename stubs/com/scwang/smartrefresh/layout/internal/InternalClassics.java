// Stand-in for SmartRefreshLayout 1.x's classic header/footer base: an arrow and a line of text
// that follows the pull state.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshInternal;

public abstract class InternalClassics extends LinearLayout implements RefreshInternal {
    protected final ImageView arrowView;
    protected final TextView titleView;
    private final String[] texts;

    /**
     * @param texts the text shown in the pull, release and loading states
     */
    protected InternalClassics(Context context, String... texts) {
        super(context);
        this.texts = texts;
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density));
        // Only an arrow and a title are built; the library's classic views also show a progress
        // spinner while loading, and its header a last-update time.
        arrowView = new ImageView(context);
        addView(arrowView);
        titleView = new TextView(context);
        titleView.setText(texts[0]);
        addView(titleView);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(int state) {
        titleView.setText(texts[state == STATE_NONE ? 0 : state - 1]);
        arrowView.setRotation(state == STATE_RELEASE ? 180 : 0);
        arrowView.setVisibility(state == STATE_LOADING ? GONE : VISIBLE);
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            titleView.setTextColor(colors[1]);
        }
    }
}
