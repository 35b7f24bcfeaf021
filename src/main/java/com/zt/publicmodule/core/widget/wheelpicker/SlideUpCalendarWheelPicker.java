/*
 * Shows a dialog anchored to the bottom of the screen with year, month and day wheels, and reports
 * the chosen date as one string. Each constructor calls init, which builds the views and wires
 * listeners that keep indexYear, indexMonth and indexDay in step with the wheels. init then fills
 * the year and month lists, builds the day list from the first year and month, and shows the
 * dialog. Choosing a month rebuilds the day list for the selected year and month. Sure sends the
 * three joined labels to the listener, and Cancel calls onCancel.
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

public class SlideUpCalendarWheelPicker
{
	private PickerDialog dialog;
	private WheelPicker mYearPicker;
	private List<String> mYears;
	private WheelPicker mMonthPicker;
	private List<String> mMonths;
	private WheelPicker mDayPicker;
	private List<String> mDays;
	private TextView mTitle;
	private TextView mSure;
	private TextView mCacel;
	private Context context;
	/**
	 * Positions into mYears, mMonths and mDays. They are changed by the wheel listeners and by
	 * setSelectCurrentYearAndMonth, and read when Sure is pressed.
	 */
	private int indexYear = 0;
	private int indexMonth = 0;
	private int indexDay = 0;
	private ISlideUpWheelPickerListener iSlideUpWheelPickerListener;

	public SlideUpCalendarWheelPicker(Context context)
	{
		this.context = context;
		init();
		this.context = context;
	}

	public SlideUpCalendarWheelPicker(Context context,String title)
	{
		this.context = context;
		init();
		mTitle.setText(title);
	}

	/**
	 * Only the year wheel is disabled; the month and day wheels can still be scrolled.
	 */
	public void fixWheelPicker()
	{
		mYearPicker.setEnabled(false);
	}
	/**
	 * Builds the labels 1 to day, each followed by 日; 28 gives "1日" to "28日", and 0 or less gives
	 * an empty list.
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
	 * Covers every year from 2018 up to and including DateUtils.getCurrentYear(), so it holds
	 * (current year - 2018 + 1) labels, each followed by 年.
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
		View outerView = inflater.inflate(R.layout.slide_up_calendar_picker,null);

		// A very large minimum width makes the content ask for as much horizontal space as the
		// dialog window allows.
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
                indexMonth = position;
				// The year label and the month label are joined into one string, and that string
				// is passed to DateUtils.getDaysInMonth to get the number of days.
				String year = mYears.get(indexYear);
				String month= mMonths.get(indexMonth);
				setDayData(SlideUpCalendarWheelPicker.this.generateDay(DateUtils.getDaysInMonth(year+month)));
				// If the new month is shorter, the day index is moved back to its last day. For
				// example, index 30 (31日) in a 30-day month becomes 29.
				if (indexDay >= mDays.size()) {
					indexDay = mDays.size() - 1;
					mDayPicker.setSelectedItemPosition(indexDay);
				}
            }
        });
		mMonthPicker.setItemSpace(ScreenUtil.dpToPx(context,15));
		mDayPicker = (WheelPicker)outerView.findViewById(R.id.wheel_picker3);
		mDayPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position) {
				indexDay = position;
			}
		});
		mDayPicker.setItemSpace(ScreenUtil.dpToPx(context,15));

		this.mSure.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The dialog closes whether or not a listener is set.
				SlideUpCalendarWheelPicker.this.dialog.cancel();
				if(iSlideUpWheelPickerListener != null)
				{
					LogUtil.error("xwd",mYears.get(indexYear));
					LogUtil.error("xwd",mMonths.get(indexMonth));
					LogUtil.error("xwd",mDays.get(indexDay));
					// The labels are joined with no separator, the year label first and then the
					// month and day labels, and the second argument is always 0.
					iSlideUpWheelPickerListener.onFinished(mYears.get(indexYear)+mMonths.get(indexMonth)+mDays.get(indexDay),0);
				}
			}
		});
		this.mCacel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				SlideUpCalendarWheelPicker.this.dialog.cancel();
				if(iSlideUpWheelPickerListener != null)
				{
					iSlideUpWheelPickerListener.onCancel();
				}
			}
		});
		// Years must be set before months, because setMonthData reads mYears.get(0) to build
		// the first day list.
		setYearData(generateYear());
		setMonthData(generateMonth());
		Window window = this.dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// The window is anchored to the bottom edge, and x and y are offsets from that anchor.
		layoutParams.x = 0;
		layoutParams.y = -1000;
		layoutParams.gravity = Gravity.BOTTOM;
		(window.getDecorView()).getWindowVisibleDisplayFrame(new Rect());
		this.dialog.onWindowAttributesChanged(layoutParams);
		this.dialog.setCanceledOnTouchOutside(true);
		this.dialog.setContentView(outerView);
		// Because init ends by showing the dialog, building the object shows it; setShow shows it
		// again after it has been closed.
		this.dialog.show();
	}



	/**
	 * Moves all three wheels to today. indexOf returns -1 when a label is missing, for example a
	 * day beyond the length of the current day list, and that -1 goes to the wheel unchanged.
	 */
	public void setSelectCurrentYearAndMonth(){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		indexYear = mYears.indexOf(String.valueOf(year)+"年");
		indexMonth = mMonths.indexOf(String.valueOf(month)+"月");
		indexDay = mDays.indexOf(String.valueOf(day)+"日");
		mYearPicker.setSelectedItemPosition(indexYear);
		mMonthPicker.setSelectedItemPosition(indexMonth);
		mDayPicker.setSelectedItemPosition(indexDay);
	}

	public void setShow()
	{
		this.dialog.show();
	}

	public void setYearData(List<String> list)
	{
		// The wheel shows this same list object. indexYear is not reset, so it keeps its previous
		// value.
		this.mYears = list;
		this.mYearPicker.setData(this.mYears);
	}

	public void setMonthData(List<String> list)
	{
		this.mMonths = list;
		this.mMonthPicker.setData(this.mMonths);

		// The first day list always comes from the first year and the first month, not from the
		// current selection. mYears must already be set, or this line fails.
		String year = mYears.get(0);
		String month= this.mMonths.get(0);
		setDayData(SlideUpCalendarWheelPicker.this.generateDay(DateUtils.getDaysInMonth(year+month)));
	}
	public void setDayData(List<String> list)
	{
		this.mDays = list;
		this.mDayPicker.setData(this.mDays);
	}

	/**
	 * The listener may be null; both buttons check for null before calling it.
	 */
	public void setiSlideUpWheelPickerListener(ISlideUpWheelPickerListener listener)
	{
		iSlideUpWheelPickerListener = listener;
	}
}
