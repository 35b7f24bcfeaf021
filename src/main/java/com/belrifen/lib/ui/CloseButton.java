/*
 * Clickable view that draws a grey cross centred in its bounds, with a 2 dp stroke from the shared
 * dpToPx helper.
 */
package com.belrifen.lib.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 密码框的关闭按钮：居中画一个灰色的 “×”。
 */
public class CloseButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CloseButton(Activity activity) {
        super(activity);
        paint.setColor(Color.parseColor("#8f8f8f"));
        paint.setStrokeWidth(PasswordDialog.dpToPx(activity, 2));
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each arm spans half the shorter side; a 40 by 40 view draws from (10,10) to (30,30) and
        // from (10,30) to (30,10).
        float size = Math.min(getWidth(), getHeight()) / 4f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawLine(cx - size, cy - size, cx + size, cy + size, paint);
        canvas.drawLine(cx - size, cy + size, cx + size, cy - size, paint);
    }
}
