/*
 * Date helpers that work on formatted strings. Each call builds its own SimpleDateFormat with the
 * Chinese locale, so no formatter is shared between threads.
 */
package com.android.xiaomolongstudio.weiyan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 描述:日期工具，日期以字符串按给定格式表示
 */
public class TimeUtil {

    private static final String DAY_FORMAT = "yyyy-MM-dd";

    public static String getCurrentTime(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /**
     * @return date1早于date2为-1，相同为0，晚于为1；无法解析时为0
     */
    public static int compareDate(String date1, String date2, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        try {
            // signum reduces compareTo to -1, 0 or 1. A parse failure also returns 0, which
            // callers cannot tell apart from equal dates.
            return Integer.signum(dateFormat.parse(date1).compareTo(dateFormat.parse(date2)));
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * yyyy-MM-dd格式的日期加减天数
     */
    public static String timeAddSubtract(String date, int days) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DAY_FORMAT, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        try {
            // An unparseable date is returned unchanged.
            calendar.setTime(dateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
        // Calendar carries over month and year ends, and a negative count goes back in time.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return dateFormat.format(calendar.getTime());
    }
}
