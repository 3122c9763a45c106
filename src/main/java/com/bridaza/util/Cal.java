package com.bridaza.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Input days are "yyyy-MM-dd" (month and day may be unpadded, e.g. "2013-3-5");
 * output uses the given pattern, with Chinese week names for "E".
 */
public class Cal {

    private static Cal mInstance;

    public static synchronized Cal getInstance() {
        if (mInstance == null) {
            mInstance = new Cal();
        }
        return mInstance;
    }

    public Cal() {
    }

    /** 当前时间 */
    public String getDate_ex(String pattern) {
        return format(pattern, new Date());
    }

    /** 后一天 */
    public String nextDay(String pattern, String day) {
        return addDays(pattern, day, 1);
    }

    /** 前一天 */
    public String lastDay(String pattern, String day) {
        return addDays(pattern, day, -1);
    }

    /** The same day in another pattern, e.g. with its week name */
    public String getWeek(String pattern, String day) {
        return addDays(pattern, day, 0);
    }

    private String addDays(String pattern, String day, int days) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day));
        } catch (Exception e) {
            // an unreadable day counts from today
        }
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(pattern, calendar.getTime());
    }

    private String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
