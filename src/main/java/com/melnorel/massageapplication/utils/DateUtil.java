/*
 * Gives the weekday label and formatted dates for a day offset from today, all computed through
 * afterDay.
 */
package com.melnorel.massageapplication.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static Calendar afterDay(String nDays) {
        Calendar calendar = Calendar.getInstance();
        // nDays must be a decimal integer string, otherwise parseInt throws; negative values move
        // back, and Calendar handles month and year rollover, so the 30th of a 31-day month plus 3
        // gives the 2nd of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(nDays));
        return calendar;
    }

    /**
     * n天后是星期几
     */
    public static String getAfterDayWeek(String nDays) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEKS
        // starting at its Sunday entry.
        return WEEKS[afterDay(nDays).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * n天后的日期 MM-dd
     */
    public static String getAfterDayDateMD(String nDays) {
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(afterDay(nDays).getTime());
    }

    /**
     * n天后的日期 yyyy-MM-dd
     */
    public static String getAfterDayDate(String nDays) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(afterDay(nDays).getTime());
    }

    public static int getHour(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
