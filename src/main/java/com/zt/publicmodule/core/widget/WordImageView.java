package com.zt.publicmodule.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 占位图按钮: an image button whose picture is a plain placeholder; its contentDescription is written
 * over the picture so that the button says what it does. The view is at least as wide as the word.
 */
public class WordImageView extends AppCompatImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12sp in pixels, so the word follows the user's font scale.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.parseColor("#212121"));
		// A white glow keeps the dark word readable over the picture.
		paint.setShadowLayer(3, 0, 0, Color.WHITE);
		if (getContentDescription() != null) {
			// The minimum width is set only here, so a content description set later does not
			// widen the view.
			setMinimumWidth((int) paint.measureText(getContentDescription().toString()) + getPaddingLeft() + getPaddingRight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The word is drawn after the image so it lies on top.
		super.onDraw(canvas);
		if (getContentDescription() != null) {
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
					(getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
		}
	}
}
