/*
 * Alert dialog that shows either a date picker (type "date") or a 24-hour time picker. On the
 * positive button it passes the choice to OnDateTimeListener as "yyyy-MM-dd" or "HH:mm" text. The
 * constructor sets type and the formats before calling initView, which uses both. millis seeds the
 * time picker and, in date mode, the day of the cutoff. The negative button only closes the
 * dialog.
 */
package com.zt.publicmodule.core.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.zt.publicmodule.R;
import com.zt.publicmodule.core.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class DatePickertDailog extends AlertDialog implements
		DialogInterface.OnClickListener {

	private Context context;
	private TimePicker mTimePicker;
	private DatePicker mDatePicker;
	private String type;
	private OnDateTimeListener mCallback;

	public interface OnDateTimeListener {
		void onDateSet(String dateTime);
	}

	private SimpleDateFormat formatTime;
	private SimpleDateFormat formatDate;
	private SimpleDateFormat formatDateTime;

	public DatePickertDailog(Context context, OnDateTimeListener callBack,
			int theme, long millis, String type) {

		super(context, theme);
		this.context = context;
		this.mCallback = callBack;
		this.type = type;
		// 自定义的类型
		formatDate = new SimpleDateFormat("yyyy-MM-dd");
		formatTime = new SimpleDateFormat("HH:mm");
		formatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		this.setButton(AlertDialog.BUTTON_POSITIVE, "确定", this);
		this.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", this);
		View view_dateTime = initView(context, millis);
		if (view_dateTime == null) {
			return;
		}
		// 加载Dialog的内部的View
		this.setView(view_dateTime);
	}

	/**
	 * <p>
	 * 初始化界面
	 * </p>
	 * 
	 * 
	 * @return
	 */
	private View initView(Context context,long millis) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflate.inflate(R.layout.date_picker_layout, null);
		mDatePicker = (DatePicker) view.findViewById(R.id.datePicker1);
		mTimePicker = (TimePicker) view.findViewById(R.id.timePicker1);
		// In date mode the cutoff is 17:00 on the day of millis. When DateUtil.compareDates(now,
		// cutoff) is positive, the earliest selectable date is now plus two days; otherwise it is
		// now plus one day.
		if(type.equals("date")){
			//设置当前日期的时间限制
			StringBuffer sBuffer = new StringBuffer();
			// Calendar months are zero-based, hence the +1. Month and day are not zero-padded, and
			// SimpleDateFormat parsing still reads single-digit fields.
			sBuffer.append(calendar.get(Calendar.YEAR)).append("-")
			.append((calendar.get(Calendar.MONTH)+1)).append("-")
			.append(calendar.get(Calendar.DAY_OF_MONTH));
			String datePresent = sBuffer.toString()+" 17:00:00";
			try {
				Date date = formatDateTime.parse(datePresent);
				if(DateUtil.compareDates(new Date(), date)>0){
					//最早可选两天后
					calendar = Calendar.getInstance();
					calendar.add(Calendar.DAY_OF_YEAR, 2);
					mDatePicker.setVisibility(View.VISIBLE);
					mDatePicker.setMinDate(calendar.getTimeInMillis());
				}else{
					//最早可选一天后
					calendar = Calendar.getInstance();
					calendar.add(Calendar.DAY_OF_YEAR, 1);
					mDatePicker.setVisibility(View.VISIBLE);
					mDatePicker.setMinDate(calendar.getTimeInMillis());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			mTimePicker.setVisibility(View.VISIBLE);
			mTimePicker.setIs24HourView(true);
			mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		}
		return view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		switch (which) {
		case BUTTON_POSITIVE:// 确定
			Calendar calendat = null;
			if(type.equals("date")){
				if (mDatePicker == null) {
					return;
				}			
				calendat = Calendar.getInstance();
				// Only year, month and day are set, so the time of day stays at now; the
				// "yyyy-MM-dd" output drops it anyway.
				calendat.set(mDatePicker.getYear(), mDatePicker.getMonth(),
						mDatePicker.getDayOfMonth());
				mCallback.onDateSet(formatDate.format(calendat.getTimeInMillis()));
			}else{
				if (mTimePicker == null) {
					return;
				}
				
				calendat = Calendar.getInstance();
				calendat.set(mDatePicker.getYear(), mDatePicker.getMonth(),
						mDatePicker.getDayOfMonth(),
						mTimePicker.getCurrentHour(),
						mTimePicker.getCurrentMinute());
				
				// Only hour and minute reach the callback, because formatTime is "HH:mm".
				mCallback.onDateSet(formatTime.format(calendat.getTimeInMillis()));
			}
			break;
		case BUTTON_NEGATIVE:// 取消
			break;
		default:
			break;
		}

	}


}
