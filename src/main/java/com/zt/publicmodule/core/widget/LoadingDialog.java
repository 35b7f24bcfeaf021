/*
 * Full-screen loading dialog whose window is sized to the screen in the constructor, with no
 * dimming behind it; its content comes from load_layout.
 */
package com.zt.publicmodule.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.zt.publicmodule.R;
import com.zt.publicmodule.core.util.DeviceInfo;

public class LoadingDialog extends Dialog {

	private WindowManager.LayoutParams lp;

	public LoadingDialog(Context context) {
		super(context, R.style.loading_notification);
		// The window attributes are changed before the dialog is shown, so the first show already
		// uses the screen size.
		lp = getWindow().getAttributes();
		lp.height = DeviceInfo.getScreenHeight(context);
		lp.width = DeviceInfo.getScreenWidth(context);
		lp.gravity = Gravity.CENTER;
		// 去掉半透明
		lp.dimAmount = 0.0f;
		lp.alpha = 0.99f;
		getWindow().setAttributes(lp);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_layout);
	}

}
