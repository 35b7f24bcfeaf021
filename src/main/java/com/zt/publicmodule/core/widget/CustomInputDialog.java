/*
 * Dialog with name and phone fields that dismisses itself and reports either a cancel or the
 * trimmed field texts to a DialogListenerImpl. Each field is prefilled with its constructor value
 * when that value is non-empty. initView runs from onCreate after setContentView, because it looks
 * up the views by id.
 */
package com.zt.publicmodule.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.zt.publicmodule.R;
import com.zt.publicmodule.core.util.LineIdValidator;

public class CustomInputDialog extends Dialog {
	private Button cancelButton;
	private Button confirmButton;
	private EditText nameEdit;
	private EditText phoneEdit;
	private DialogListenerImpl impl;
	private String mName;
	private String mPhone;

	public CustomInputDialog(Context context, int theme, DialogListenerImpl impl, String name, String phone) {
		super(context, theme);
		this.impl = impl;
		mName = name;
		mPhone = phone;
	}

	public void initView() {
		cancelButton = (Button) findViewById(R.id.dialog_btn01);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				impl.cancel();
			}
		});
		confirmButton = (Button) findViewById(R.id.dialog_btn02);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel() runs first, so the dialog is already closing when the listener gets the
				// values. Because the texts are trimmed, whitespace-only input arrives as an empty
				// string.
				cancel();
				impl.confirm(nameEdit.getText().toString().trim(),
						phoneEdit.getText().toString().trim());
			}
		});
		nameEdit = (EditText) findViewById(R.id.input_name);
		phoneEdit = (EditText) findViewById(R.id.input_phone);
		if(LineIdValidator.isNotEmpty(mName)){
			nameEdit.setText(mName);
		}
		if(LineIdValidator.isNotEmpty(mPhone)){
			phoneEdit.setText(mPhone);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input_layout);
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent); // 消除原先边框
		initView();
	}

	/**
	 * cancel() is reached only from the cancel button. A back press dismisses the dialog without
	 * calling it.
	 */
	public interface DialogListenerImpl {
		public void cancel();

		public void confirm(String name, String phoneNumber);
	}

}
