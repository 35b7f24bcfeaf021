/*
 * Shows a dialog anchored to the bottom of the screen with only year and month wheels, and reports
 * the choice as a date on the first day of that month. init builds the views, wires listeners that
 * store indexYear and indexMonth, fills the year list (2018 through the current year) and the
 * month list, and shows the dialog at once. Sure joins the selected year and month labels with a
 * fixed "1日" and passes the result to the listener. Cancel closes the dialog and calls onCancel.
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
import com.zt.publicmodule.core.util.DateUtils;
import com.zt.publicmodule.core.util.ScreenUtil;
import com.zt.publicmodule.core.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SlideUpCalendarYMWheelPicker
{
	private PickerDialog dialog;
	private WheelPicker mYearPicker;
	private List<String> mYears;
	private WheelPicker mMonthPicker;
	private List<String> mMonths;
	private TextView mTitle;
	private TextView mSure;
	private TextView mCacel;
	private Context context;
	/**
	 * Positions into mYears and mMonths. They are set by the wheel listeners and by
	 * setSelectCurrentYearAndMonth, and read by Sure.
	 */
	private int indexYear = 0;
	private int indexMonth = 0;
	private ISlideUpWheelPickerListener iSlideUpWheelPickerListener;

	public SlideUpCalendarYMWheelPicker(Context context)
	{
		this.context = context;
		init();
		this.context = context;
	}

	public SlideUpCalendarYMWheelPicker(Context context,String title)
	{
		this.context = context;
		init();
		mTitle.setText(title);
	}

	/**
	 * Only the year wheel is disabled; the month wheel still scrolls.
	 */
	public void fixWheelPicker()
	{
		mYearPicker.setEnabled(false);
	}
	/**
	 * Returns the labels 1 to day, each followed by 日; a count of 0 or less gives an empty list.
	 */
	public List<String> generateDay(int day){
		List<String> dayList = new ArrayList<>();
		for(int i=1;i<day+1;i++){
			dayList.add(i+"日");
		}
		return dayList;
	}
	public List<String> generateMonth(){
		List<String> monthList = new ArrayList<>();
		for(int i=1;i<13;i++){
			monthList.add(i+"月");
		}
		return monthList;
	}
	/**
	 * Every year from 2018 up to and including DateUtils.getCurrentYear(), each followed by 年.
	 */
	public List<String> generateYear(){
		List<String> yearList = new ArrayList<>();
		int beginYear = 2018;
		for(int i=beginYear;i<=DateUtils.getCurrentYear();i++){
			yearList.add(i+"年");

		}
		return yearList;
	}

	public void init()
	{
		this.dialog = new PickerDialog(this.context,R.style.slideDialog);
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View outerView = inflater.inflate(R.layout.slide_up_calendar_ym_picker,null);

		// The large minimum width makes the content stretch as wide as the dialog window allows.
		outerView.setMinimumWidth(10000);
		mTitle = (TextView)outerView.findViewById(R.id.title);
		mSure = (TextView)outerView.findViewById(R.id.sure);
		mCacel = (TextView)outerView.findViewById(R.id.cacel);
		mYearPicker = (WheelPicker)outerView.findViewById(R.id.wheel_picker);
		mYearPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                indexYear = position;
            }
        });
		mYearPicker.setItemSpace(ScreenUtil.dpToPx(context,15));
		mMonthPicker = (WheelPicker)outerView.findViewById(R.id.wheel_picker2);
		mMonthPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The month listener only records the position, because this dialog has no day
                // list to rebuild.
                indexMonth = position;
				String year = mYears.get(indexYear);
				String month= mMonths.get(indexMonth);
            }
        });
		mMonthPicker.setItemSpace(ScreenUtil.dpToPx(context,15));

		this.mSure.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The dialog closes before the listener is checked, so it closes even when no
				// listener is set.
				SlideUpCalendarYMWheelPicker.this.dialog.cancel();
				if(iSlideUpWheelPickerListener != null)
				{
					LogUtil.error("xwd",mYears.get(indexYear));
					LogUtil.error("xwd",mMonths.get(indexMonth));
					// The day is always "1日", so choosing the 3月 entry reports the year label,
					// then "3月", then "1日", joined with no separator; the second argument is
					// always 0.
					iSlideUpWheelPickerListener.onFinished(mYears.get(indexYear)+mMonths.get(indexMonth)+"1日",0);
				}
			}
		});
		this.mCacel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				SlideUpCalendarYMWheelPicker.this.dialog.cancel();
				if(iSlideUpWheelPickerListener != null)
				{
					iSlideUpWheelPickerListener.onCancel();
				}
			}
		});
		// setMonthData here does not read mYears, but both lists must be set before Sure is
		// pressed.
		setYearData(generateYear());
		setMonthData(generateMonth());
		Window window = this.dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.x = 0;
		layoutParams.y = -1000;
		// The window is anchored to the bottom edge, and x and y are offsets from that point.
		layoutParams.gravity = Gravity.BOTTOM;
		(window.getDecorView()).getWindowVisibleDisplayFrame(new Rect());
		this.dialog.onWindowAttributesChanged(layoutParams);
		this.dialog.setCanceledOnTouchOutside(true);
		this.dialog.setContentView(outerView);
		// The dialog is shown at the end of init, so constructing the object shows it.
		this.dialog.show();
	}



	/**
	 * Moves both wheels to the current year and month. If the current year is not in mYears,
	 * indexOf returns -1 and that value is passed on as it is.
	 */
	public void setSelectCurrentYearAndMonth(){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		indexYear = mYears.indexOf(String.valueOf(year)+"年");
		indexMonth = mMonths.indexOf(String.valueOf(month)+"月");
		mYearPicker.setSelectedItemPosition(indexYear);
		mMonthPicker.setSelectedItemPosition(indexMonth);
	}

	public void setShow()
	{
		this.dialog.show();
	}

	public void setYearData(List<String> list)
	{
		this.mYears = list;
		this.mYearPicker.setData(this.mYears);
	}

	public void setMonthData(List<String> list)
	{
		// The month list replaces the old one without resetting indexMonth, and no day list is
		// built from it.
		this.mMonths = list;
		this.mMonthPicker.setData(this.mMonths);
	}

	/**
	 * The listener may be null; both buttons check for null before calling it.
	 */
	public void setiSlideUpWheelPickerListener(ISlideUpWheelPickerListener listener)
	{
		iSlideUpWheelPickerListener = listener;
	}
}
