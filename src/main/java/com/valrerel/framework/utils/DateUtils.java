/*
 * Formats Date values into the app's Chinese display strings. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between threads. getTimeString3 labels a date by how
 * many calendar days separate it from now, using daysBetween over startOfDay in the default time
 * zone. getPassTimeString sorts the elapsed milliseconds into minute, hour or day buckets.
 */
package com.valrerel.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示格式
 */
public class DateUtils {

    /**
     * The index is the day offset from today. Offsets 0 to 2 get a word; any other offset,
     * including a negative one, falls back to month and day.
     */
    private static final String[] DAY_NAMES = {"今天", "明天", "后天"};

    /**
     * 完整时间, 例如 "2017-03-02 14:30"; null 为空字符串
     */
    public static String getTimeString2(Date date) {
        if (date == null) return "";
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /**
     * 取件时间, 与时间选择器的天数一致: "今天 14:30", "明天 09:00", "后天 18:10";
     * 其他日期如 "03月05日 14:30"; null 为空字符串
     */
    public static String getTimeString3(Date date) {
        if (date == null) return "";
        // The count is by calendar day, not by elapsed hours: at 23:50, a date at 00:10 the next
        // day gives 1, which shows as 明天.
        int days = daysBetween(new Date(), date);
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (days >= 0 && days < DAY_NAMES.length) {
            return DAY_NAMES[days] + " " + time;
        }
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(date) + " " + time;
    }

    /**
     * 距 now 过去的时间: "刚刚" (不到 1 分钟), "5分钟前", "3小时前", "2天前" (7 天内),
     * 更早为 "2017-03-02"; now 为 null 时取当前时间, date 为 null 时为空字符串
     */
    public static String getPassTimeString(Date date, Date now) {
        if (date == null) return "";
        if (now == null) now = new Date();
        long pass = now.getTime() - date.getTime();
        long minute = 60 * 1000L, hour = 60 * minute, day = 24 * hour;
        // A date later than now gives a negative pass, which is below one minute and so reads 刚刚.
        if (pass < minute) return "刚刚";
        // Integer division truncates: 5 minutes 59 seconds gives 5分钟前.
        if (pass < hour) return pass / minute + "分钟前";
        if (pass < day) return pass / hour + "小时前";
        if (pass < 7 * day) return pass / day + "天前";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * from 与 to 所在日历日之间相差的天数 (to 在前为负)
     */
    private static int daysBetween(Date from, Date to) {
        // Rounding covers days of 23 or 25 hours across a daylight-saving change: 23 h divided by
        // 24 h is 0.958, which rounds to 1.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / (24 * 60 * 60 * 1000.0));
    }

    /**
     * Local midnight of the date in the JVM's default time zone.
     */
    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
