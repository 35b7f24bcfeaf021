package com.zt.publicmodule.core.widget.wheelpicker;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zt.publicmodule.R;
import com.zt.publicmodule.core.util.ScreenUtil;

import java.util.List;

/**
 * Bottom dialog with two independent wheels whose selections are reported joined by a colon.
 */
public class SlideUpDoubleWheelPicker
{
	private PickerDialog dialog;
	private WheelPicker mWheelPicker;
	private List<String> mList;
	private WheelPicker mWheelPicker2;
	private List<String> mList2;
	private TextView mTitle;
	private TextView mSure;
	private TextView mCacel;
	private Context context;
	private int indexleft = 0;
	private int indexRgiht = 0;
	private ISlideUpWheelPickerListener iSlideUpWheelPickerListener;

	public SlideUpDoubleWheelPicker(Context context)
	{
		this.context = context;
		init();
		// The dialog is already shown at this point, but its wheels stay empty until both
		// setWheelPickerData methods are called.
		this.context = context;
	}

	public SlideUpDoubleWheelPicker(Context context,String title)
	{
		this.context = context;
		// init() must run before setText because it is what finds mTitle.
		init();
		mTitle.setText(title);
	}

	public void fixWheelPicker()
	{
		mWheelPicker.setEnabled(false);
	}
	public void init()
	{
		this.dialog = new PickerDialog(this.context,R.style.slideDialog);
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
		View outerView = inflater.inflate(R.layout.slide_up_double_wheel_picker,null);
		// A very large minimum width makes the content fill the dialog's width.
		outerView.setMinimumWidth(10000);
		mTitle = (TextView)outerView.findViewById(R.id.title);
		mSure = (TextView)outerView.findViewById(R.id.sure);
		mCacel = (TextView)outerView.findViewById(R.id.cacel);
		mWheelPicker = (WheelPicker)outerView.findViewById(R.id.wheel_picker);
		mWheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
				indexleft = position;
            }
        });
		mWheelPicker.setItemSpace(ScreenUtil.dpToPx(context,15));
		mWheelPicker2 = (WheelPicker)outerView.findViewById(R.id.wheel_picker2);
		mWheelPicker2.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position) {
				indexRgiht = position;
			}
		});
		mWheelPicker2.setItemSpace(ScreenUtil.dpToPx(context,15));

		this.mSure.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View paramAnonymousView)
			{
				SlideUpDoubleWheelPicker.this.dialog.cancel();
				if(iSlideUpWheelPickerListener != null)
				{
					// Both wheels need data before Sure is pressed, since mList and mList2 are
					// read here; e.g. "08"+":"+"30" gives "08:30".
					iSlideUpWheelPickerListener.onFinished(mList.get(indexleft)
							+":"+ mList2.get(indexRgiht),0);
				}
			}
		});
		this.mCacel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View paramAnonymousView)
			{
				// Cancel only closes the dialog; onCancel is never called from this class.
				SlideUpDoubleWheelPicker.this.dialog.cancel();
			}
		});


		Window window = this.dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.x = 0;
		// Together with BOTTOM gravity this pins the dialog to the bottom edge of the screen.
		layoutParams.y = -1000;
		layoutParams.gravity = Gravity.BOTTOM;
		(window.getDecorView()).getWindowVisibleDisplayFrame(new Rect());
		this.dialog.onWindowAttributesChanged(layoutParams);
		this.dialog.setCanceledOnTouchOutside(true);
		this.dialog.setContentView(outerView);
		this.dialog.show();
	}

	public void setShow()
	{
		this.dialog.show();
	}

	public void setWheelPickerData(List<String> list)
	{
		this.mList = list;
		this.mWheelPicker.setData(this.mList);
	}

	/**
	 * The selected index is not reset when the list is replaced, so a shorter new list can leave
	 * it out of range.
	 */
	public void setWheelPickerData2(List<String> list)
	{
		this.mList2 = list;
		this.mWheelPicker2.setData(this.mList2);
	}
	public void setiSlideUpWheelPickerListener(ISlideUpWheelPickerListener listener)
	{
		iSlideUpWheelPickerListener = listener;
	}
}
