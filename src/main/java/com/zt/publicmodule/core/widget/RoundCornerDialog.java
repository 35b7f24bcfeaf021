/*
 * Dialog that inflates the given layout as soon as it is constructed, so callers can reach its
 * views through getContentView before showing it; onCreate installs that view and makes the dialog
 * not cancelable.
 */
package com.zt.publicmodule.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.zt.publicmodule.R;

public class RoundCornerDialog extends Dialog {
	private static final String TAG = "RoundCornerDialog";
	private View mContentView;


	public RoundCornerDialog(@NonNull Context context, int layout) {
		super(context, R.style.RoundCornerDialogStyle);
		// With a null parent, the root layout_ attributes in the XML are not applied.
		mContentView = LayoutInflater.from(context).inflate(layout, null);
	}

	public View getContentView() {
		return mContentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mContentView);
		// Back presses do not close it; the caller must call dismiss.
		setCancelable(false);
	}
}
