package com.obvera.mysports.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers. Times are milliseconds since 1970 as the server sends them; formats are
 * SimpleDateFormat patterns such as "yyyy-MM-dd HH:mm". Weeks are numbered 1 (Monday) to 7 (Sunday).
 */
public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String getStringByFormat(long milliseconds, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(milliseconds));
    }

    public static String getStringByFormat(Date date, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * The date moved by offset units of the Calendar field (e.g. Calendar.DATE, 1 is tomorrow).
     */
    public static Date getDateByOffset(Date date, int calendarField, int offset) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(calendarField, offset);
        return c.getTime();
    }

    /**
     * The date parsed with the format, null when it does not match.
     */
    public static Date getDateByFormat(String strDate, String format) {
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(strDate);
        } catch (ParseException e) {
            PLog.e("DateUtil", e.getMessage());
            return null;
        }
    }

    /**
     * The weekday of the date as 0 (Sunday) to 6 (Saturday), the day keys of the schedule screen
     * (SparringScheduleSettingActivity); -1 when the date cannot be read.
     */
    public static int getWeek(String strDate, String format) {
        Date date = getDateByFormat(strDate, format);
        if (date == null) {
            return -1;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * The weekday of the date as text, "周一" to "周日"; "" when the date cannot be read.
     */
    public static String getWeekNumber(String strDate, String format) {
        int week = getWeek(strDate, format);
        if (week < 0) {
            return "";
        }
        return WEEK_NAMES[week];
    }

    /**
     * A publish time for lists: "刚刚" within a minute, "N分钟前" within the hour, "N小时前" within
     * a day, else the time in the given format.
     */
    public static String changeTime(long time, String format) {
        long between = System.currentTimeMillis() - time;
        if (between >= 0 && between < MINUTE) {
            return "刚刚";
        }
        if (between >= 0 && between < HOUR) {
            return between / MINUTE + "分钟前";
        }
        if (between >= 0 && between < DAY) {
            return between / HOUR + "小时前";
        }
        return getStringByFormat(time, format);
    }

    /**
     * The time in the given format.
     */
    public static String changeTime2(long time, String format) {
        return getStringByFormat(time, format);
    }

    /**
     * A day (birthday, match day) in the given format.
     */
    public static String changeBirhtTime(long time, String format) {
        return getStringByFormat(time, format);
    }

    public static String milltionToDate(long time, String format) {
        return getStringByFormat(time, format);
    }

    /**
     * The time of the text in milliseconds, 0 when it does not match the format.
     */
    public static long strDateToMilltion(String strDate, String format) {
        Date date = getDateByFormat(strDate, format);
        return date == null ? 0 : date.getTime();
    }

    /**
     * Milliseconds passed since the time (negative when it lies ahead).
     */
    public static long TimeArea(long time) {
        return System.currentTimeMillis() - time;
    }

    /**
     * Milliseconds from the start of today to the time; divided by a day it gives the day
     * offset from today (0 today, 1 tomorrow, -1 yesterday).
     */
    public static long TimeArea2(long time) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return time - c.getTimeInMillis();
    }

    /**
     * What is left of a period of total milliseconds once passed milliseconds have gone, in the
     * format (e.g. "mm分ss秒"); never below zero.
     */
    public static String betweenTiem(long total, long passed, String format) {
        long left = total - passed;
        if (left < 0) {
            left = 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(new Date(left));
    }

    public static String getCurrentDate(String format) {
        return getStringByFormat(new Date(), format);
    }

    /**
     * True when the date lies before today.
     */
    public static boolean isBeforeToday(String strDate, String format) {
        Date date = getDateByFormat(strDate, format);
        if (date == null) {
            return false;
        }
        return TimeArea2(date.getTime()) < 0;
    }
}
