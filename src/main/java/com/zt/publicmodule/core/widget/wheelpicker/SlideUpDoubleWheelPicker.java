/*
 * Shows a dialog anchored to the bottom of the screen with two independent wheels filled by the
 * caller, and reports the left and right choices joined by a colon. init builds the views, wires
 * listeners that store each wheel's position in indexLeft and indexRight, and shows the dialog.
 * setLeftData and setRightData fill the wheels afterwards. Cancel only closes the dialog and never
 * calls the listener.
 */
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

public class SlideUpDoubleWheelPicker
{
	private PickerDialog dialog;
	private WheelPicker mLeftPicker;
	private List<String> mLeftList;
	private WheelPicker mRightPicker;
	private List<String> mRightList;
	private TextView mTitle;
	private TextView mSure;
	private TextView mCacel;
	private Context context;
	/**
	 * Each index starts at 0 and follows its wheel's selection. Replacing a wheel's data does not
	 * reset it.
	 */
	private int indexLeft = 0;
	private int indexRight = 0;
	private ISlideUpWheelPickerListener iSlideUpWheelPickerListener;

	public SlideUpDoubleWheelPicker(Context context)
	{
		this.context = context;
		init();
		// The dialog is already shown at this point, but its wheels stay empty until both
		// setLeftData and setRightData are called.
		this.context = context;
	}

	public SlideUpDoubleWheelPicker(Context context,String title)
	{
		this.context = context;
		init();
		mTitle.setText(title);
	}

	/**
	 * Only the left wheel is disabled; the right one can still be scrolled.
	 */
	public void fixWheelPicker()
	{
		mLeftPicker.setEnabled(false);
	}
	public void init()
	{
		this.dialog = new PickerDialog(this.context,R.style.slideDialog);
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View outerView = inflater.inflate(R.layout.slide_up_double_wheel_picker,null);
		// The large minimum width makes the content ask for the full width of the dialog window.
		outerView.setMinimumWidth(10000);
		mTitle = (TextView)outerView.findViewById(R.id.title);
		mSure = (TextView)outerView.findViewById(R.id.sure);
		mCacel = (TextView)outerView.findViewById(R.id.cacel);
		mLeftPicker = (WheelPicker)outerView.findViewById(R.id.wheel_picker);
		mLeftPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
				indexLeft = position;
            }
        });
		mLeftPicker.setItemSpace(ScreenUtil.dpToPx(context,15));
		mRightPicker = (WheelPicker)outerView.findViewById(R.id.wheel_picker2);
		mRightPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position) {
				indexRight = position;
			}
		});
		mRightPicker.setItemSpace(ScreenUtil.dpToPx(context,15));

		this.mSure.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The dialog closes first, and it closes even when no listener is set.
				SlideUpDoubleWheelPicker.this.dialog.cancel();
				if(iSlideUpWheelPickerListener != null)
				{
					// Both wheels need data before Sure is pressed, since mLeftList and mRightList are
					// read here; e.g. "08"+":"+"30" gives "08:30".
					iSlideUpWheelPickerListener.onFinished(mLeftList.get(indexLeft)
							+":"+ mRightList.get(indexRight),0);
				}
			}
		});
		this.mCacel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Cancel only closes the dialog; no listener method is called here, so a listener
				// cannot tell a cancel from a dismissal.
				SlideUpDoubleWheelPicker.this.dialog.cancel();
			}
		});


		Window window = this.dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.x = 0;
		// Gravity.BOTTOM anchors the window to the bottom edge, and x and y are offsets from that
		// anchor.
		layoutParams.y = -1000;
		layoutParams.gravity = Gravity.BOTTOM;
		(window.getDecorView()).getWindowVisibleDisplayFrame(new Rect());
		this.dialog.onWindowAttributesChanged(layoutParams);
		this.dialog.setCanceledOnTouchOutside(true);
		this.dialog.setContentView(outerView);
		// Showing the dialog here means it is visible as soon as the object is constructed.
		this.dialog.show();
	}

	/**
	 * Shows the same dialog again, with its current lists and indexes unchanged.
	 */
	public void setShow()
	{
		this.dialog.show();
	}

	public void setLeftData(List<String> list)
	{
		// The wheel shows this same list object, and indexLeft keeps its previous value.
		this.mLeftList = list;
		this.mLeftPicker.setData(this.mLeftList);
	}

	public void setRightData(List<String> list)
	{
		// The wheel shows this same list object, and indexRight keeps its previous value.
		this.mRightList = list;
		this.mRightPicker.setData(this.mRightList);
	}
	/**
	 * The listener may be null; Sure checks for null before calling it.
	 */
	public void setiSlideUpWheelPickerListener(ISlideUpWheelPickerListener listener)
	{
		iSlideUpWheelPickerListener = listener;
	}
}
