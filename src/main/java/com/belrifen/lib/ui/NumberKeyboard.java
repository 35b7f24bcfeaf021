/*
 * Draws a 4 by 3 key grid itself and turns each finger lift into a key value by its position. It
 * reports that value to the single listener set through setOnKeyBoardListener; with no listener,
 * touches are swallowed and nothing is reported.
 */
package com.belrifen.lib.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 密码框的数字键盘：4 行 3 列，1-9、空白、0 与删除键；抬起手指时把按键值（数字，删除键为 "X"，空白为 ""）交给监听器。
 */
public class NumberKeyboard extends View {
    /**
     * Keys are in row-major order, so index = row * 3 + column, which puts "X" at 11, bottom
     * right.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "X"};

    private final Paint linePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnKeyBoardListener listener;

    public interface OnKeyBoardListener {
        void onKey(View view, String value);
    }

    public NumberKeyboard(Activity activity) {
        super(activity);
        setBackgroundColor(Color.WHITE);
        linePaint.setColor(Color.parseColor("#eeeeee"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(PasswordDialog.dpToPx(activity, 22));
    }

    public void setOnKeyBoardListener(OnKeyBoardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 3f;
        float h = getHeight() / 4f;
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(0, h * i, getWidth(), h * i, linePaint);
        }
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(w * i, 0, w * i, getHeight(), linePaint);
        }
        // ascent is negative, so this puts the text's vertical centre in the middle of each cell.
        float baseline = h / 2 - (textPaint.ascent() + textPaint.descent()) / 2;
        for (int i = 0; i < KEYS.length; i++) {
            String label = "X".equals(KEYS[i]) ? "删除" : KEYS[i];
            canvas.drawText(label, w * (i % 3) + w / 2, h * (i / 3) + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null && getWidth() > 0 && getHeight() > 0) {
            // For example, on a 300 by 400 view a lift at (250, 390) gives column 2, row 3 and key
            // 11, "X"; min clamps a lift on the far edge, and max clamps one above or to the left
            // of the view.
            int col = Math.min(2, (int) (event.getX() * 3 / getWidth()));
            int row = Math.min(3, (int) (event.getY() * 4 / getHeight()));
            listener.onKey(this, KEYS[Math.max(0, row) * 3 + Math.max(0, col)]);
        }
        // Returns true for every event, including ACTION_DOWN, so the view keeps receiving the
        // ACTION_UP it acts on.
        return true;
    }
}
