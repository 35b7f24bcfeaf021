/*
 * Builds a confirmation dialog from a fixed layout in onCreate: the message fills the content
 * text, confirm dismisses the dialog and then calls the listener, and cancel only dismisses.
 */
package com.zt.publicmodule.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zt.publicmodule.R;

/**
 * 确认框: a message with cancel and confirm buttons; confirm closes the dialog and tells the
 * listener, cancel only closes it.
 */
public class CustomDialog extends Dialog {
	private final String message;
	private final DialogListenerImpl impl;

	public CustomDialog(Context context, int theme, String message, DialogListenerImpl impl) {
		super(context, theme);
		this.message = message;
		this.impl = impl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_custom_comfirm);
		// The transparent window background leaves only the layout's own drawing visible around
		// its edges.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		((TextView) findViewById(R.id.content)).setText(message);
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing first means the dialog is already closing when confirm runs, for
				// example if confirm opens another dialog.
				dismiss();
				impl.confirm();
			}
		});
		findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * impl is called without a null check, so a listener must always be passed in.
	 */
	public interface DialogListenerImpl {
		public void confirm();
	}
}
