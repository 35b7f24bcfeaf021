/*
 * Password-change screen that inflates two input fields and a button, checks the typed values when
 * the button is tapped, and reports the first broken rule in a toast; the class is marked
 * deprecated.
 */
package com.fenvolin.bus.memodule.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvolin.bus.memodule.R;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.ui.BaseActivity;

@Deprecated
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText oldPassword;
	private EditText newPassword;
	private Button updateButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_updatepassword, false);
		setTitleDefault("修改密码");
		initViews();
	}

	public void initViews(){
		oldPassword = (EditText) findViewById(R.id.old_pass);
		newPassword = (EditText) findViewById(R.id.new_pass);
        updateButton = (Button) findViewById(R.id.update_button);
        // The activity itself is the only click listener, so onClick sees taps on this button
        // alone.
        updateButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        String oldPasswordText = oldPassword.getText().toString();
        String newPasswordText = newPassword.getText().toString();
		// The checks run in order and stop at the first failure: both fields filled, then both 6
		// to 14 characters inclusive, then old and new different. A 5-character old password gets
		// the length message even when it equals the new one.
		if (TextUtils.isEmpty(oldPasswordText) || TextUtils.isEmpty(newPasswordText)) {
            ToastUtil.showToast("原密码或新密码不能为空");
		} else if (oldPasswordText.length() < 6 || oldPasswordText.length() > 14 || newPasswordText.length() < 6 || newPasswordText.length() > 14) {
            ToastUtil.showToast("密码字符数需在6-14位之间");
		} else if (oldPassword.getText().toString().equals(newPassword.getText().toString())) {
            ToastUtil.showToast("原密码新密码不能相同");
		}
	}


}
