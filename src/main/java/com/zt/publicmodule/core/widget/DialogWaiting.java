/*
 * Non-cancelable, centered progress dialog that is created only through the static build and show
 * factories. The show variants display it at once, with either the default text or a
 * caller-supplied message. setTitle is redirected to the message TextView. A back press calls the
 * optional listener's onComplete before the default handling.
 */
package com.zt.publicmodule.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zt.publicmodule.R;
import com.zt.publicmodule.core.net.ApiCallback;

public class DialogWaiting extends Dialog {
	private static int default_width = 150;// 默认宽度
	private static int default_height = 80;// 默认高度
	private TextView title;
	public ApiCallback listener;
	
	private DialogWaiting(Context context) {
		this(context, default_width, default_height);
	}

	private DialogWaiting(Context context, int width, int height) {
		super(context, R.style.waitingDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.progress_layout , null);

		ProgressBar mProgressBar = (ProgressBar)view.findViewById(R.id.progress_image) ;
        // Above API 22 the progress bar gets a different animated drawable; older versions keep
        // the one from the layout.
        if (Build.VERSION.SDK_INT > 22) {
        	Drawable mDrawable = context.getApplicationContext().getResources().getDrawable(R.drawable.waiting_anim_list_up_level_22) ;
        	mProgressBar.setIndeterminateDrawable(mDrawable);
		}
		title = (TextView) view.findViewById(R.id.dialog_message);
		setContentView(view);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;

		setCancelable(false);
		
		window.setAttributes(wl);

	}

	public static DialogWaiting build(Context context) {
		return new DialogWaiting(context);
	}

	public static DialogWaiting show(Context context) {
		DialogWaiting dialog = new DialogWaiting(context);
		dialog.setTitle("请 稍 候...");
		dialog.show();
		return dialog;
	}

	public static DialogWaiting show(Context context, CharSequence message) {
		DialogWaiting dialog = new DialogWaiting(context);
		TextView txt = (TextView) dialog.findViewById(R.id.dialog_message);
		txt.setText(message);
		dialog.show();

		return dialog;
	}

	public void dimiss() {
		cancel();
	}
	
	@Override
	public void onBackPressed() {
		// The listener is set directly through the public field. The default handling that follows
		// does not dismiss the dialog, because setCancelable(false) was applied.
		if(listener != null){
			listener.onComplete();
		}
		super.onBackPressed();
	}
	
	@Override
	public void setTitle(CharSequence title) {
		this.title.setText(title);
	}

}
