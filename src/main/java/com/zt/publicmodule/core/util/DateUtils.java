package com.zt.publicmodule.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式转换: the pickers' labels ("2019年2月28日") to request dates, and the servers' times
 * ("yyyy-MM-dd HH:mm:ss") to list texts. A text that does not parse is returned unchanged.
 */
public class DateUtils {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Single M and d accept both "2月" and "02月" when parsing.
     */
    private static final String PICKER_FORMAT = "yyyy年M月d日";

    public static String convertFormat(String date, String fromPattern, String toPattern) {
        // null gives "", while a text that does not parse comes back unchanged.
        if (date == null) {
            return "";
        }
        try {
            // A fresh formatter is made on each call because SimpleDateFormat instances are not
            // thread-safe. parse reads only the leading part it matches. Parsing is lenient, so
            // "2019-02-30 00:00:00" rolls over to March 2.
            Date parsed = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * 列表分组的日期, e.g. "2019年02月28日".
     */
    public static String formatDay(String time) {
        return convertFormat(time, SERVER_FORMAT, "yyyy年MM月dd日");
    }

    /**
     * 列表项的时间, e.g. "02-28 08:30".
     */
    public static String formatTime(String time) {
        return convertFormat(time, SERVER_FORMAT, "MM-dd HH:mm");
    }

    /**
     * 筛选日期 as sent to the servers, e.g. "2019-02-28".
     */
    public static String toRequestDate(String pickerDate) {
        return convertFormat(pickerDate, PICKER_FORMAT, "yyyy-MM-dd");
    }

    /**
     * 筛选月份 as sent to the servers, e.g. "2019-02".
     */
    public static String toQueryMonth(String pickerDate) {
        // For example, "2019年2月28日" gives "2019-02".
        return convertFormat(pickerDate, PICKER_FORMAT, "yyyy-MM");
    }

    public static int getCurrentYear() {
        // Uses the device's default time zone.
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Days of the month of a picker label such as "2019年2月"; 31 when it does not parse.
     */
    public static int getDaysInMonth(String yearMonth) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy年M月", Locale.CHINA).parse(yearMonth));
            // For example, "2019年2月" gives 28 and "2020年2月" gives 29.
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            return 31;
        }
    }
}
