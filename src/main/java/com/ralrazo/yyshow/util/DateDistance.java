/*
 * Turns a moment into a short text saying how far it is from now. The text uses years, months,
 * days, hours or minutes, or a string resource for moments under a minute away. Two overloads take
 * epoch milliseconds or a "yyyy-MM-dd HH:mm:ss" string. Both use the same split and the same
 * coarsest-unit choice. The distance is absolute, so future moments read the same as past ones.
 * convertDateStringToLong parses a minute-precision string into epoch milliseconds.
 */
package com.ralrazo.yyshow.util;

import android.content.Context;

import com.ralrazo.yyshow.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateDistance {

    /**
     * 将时间转换为与当前时间相距多久的简短描述（刚刚、分钟、小时、天、月、年）
     *
     * @param timestamp 毫秒时间戳
     * @return String
     */
    public static String getSimpleDistanceTime(Context context,
                                               long timestamp) {
        // Current wall-clock time in epoch milliseconds, read once per call.
        long mtimes = new Date().getTime();
        long days = 0;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        long distanceTime = 0;// distanceTime 代表时间间隔的绝对值

        // 取两个时间之差的绝对值
        if (timestamp < mtimes) {
            distanceTime = mtimes - timestamp;
        } else {
            distanceTime = timestamp - mtimes;
        }

        // Each unit is the remainder after the larger ones. For example, 90,061,000 ms gives 1
        // day, then 25 − 24 = 1 hour, 1501 − 1440 − 60 = 1 minute and 1 second. The result is "1"
        // plus the day suffix.
        days = distanceTime / (1 * 24 * 60 * 60 * 1000);
        hours = distanceTime / (60 * 60 * 1000) - 24 * days;
        minutes = distanceTime / (60 * 1000) - 24 * 60 * days - 60 * hours;
        seconds = distanceTime / (1000) - 24 * 60 * 60 * days - 60 * 60 * hours
                - 60 * minutes;
        String result = "";

        // Only the coarsest non-zero unit is shown. Years and months use flat 365-day and 30-day
        // lengths, so 400 days reads as 1 year and 45 days as 1 month.
        if (days >= 365) {
            int y = (int) (days / 365);
            result = y + context.getString(R.string.year_d);
        } else if (days >= 30) {
            int m = (int) (days / 30);
            result = m + context.getString(R.string.month_d);
        } else {
            if (days != 0) {
                result = days + context.getString(R.string.day_d);
            } else {
                if (hours != 0) {
                    result = hours + context.getString(R.string.hours_d);
                } else {
                    if (minutes != 0) {
                        result = minutes + context.getString(R.string.min_d);
                    } else {
                        // Distances under one minute, including zero, fall through to this
                        // resource.
                        result = context.getString(R.string.just);
                    }
                }
            }
        }
        return result;

    }

    /**
     * The string is parsed in the device's default time zone. When parsing fails, every unit stays
     * 0 and the result is the under-a-minute text.
     */
    public static String getSimpleDistanceTime(Context context,
                                               String strTime) {
        // 将字符串转换成日期变量
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 当前系统时间
        Date two = new Date();
        long days = 0;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        long distanceTime = 0;// distanceTime 代表时间间隔的绝对值
        Date one;
        try {
            one = df.parse(strTime);
            long mtimes = one.getTime();
            long pptime = two.getTime();
            // 取两个时间之差的绝对值
            if (mtimes < pptime) {
                distanceTime = pptime - mtimes;
            } else {
                distanceTime = mtimes - pptime;
            }

            days = distanceTime / (1 * 24 * 60 * 60 * 1000);
            hours = distanceTime / (60 * 60 * 1000) - 24 * days;
            minutes = distanceTime / (60 * 1000) - 24 * 60 * days - 60 * hours;
            seconds = distanceTime / (1000) - 24 * 60 * 60 * days - 60 * 60
                    * hours - 60 * minutes;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String result = "";

        if (days >= 365) {
            int y = (int) (days / 365);
            result = y + context.getString(R.string.year_d);
        } else if (days >= 30) {
            int m = (int) (days / 30);
            result = m + context.getString(R.string.month_d);
        } else {
            if (days != 0) {
                result = days + context.getString(R.string.day_d);
            } else {
                if (hours != 0) {
                    result = hours + context.getString(R.string.hours_d);
                } else {
                    if (minutes != 0) {
                        result = minutes + context.getString(R.string.min_d);
                    } else {
                        result = context.getString(R.string.just);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 将时间换算成long类型，毫秒数
     */
    public static long convertDateStringToLong(String string_date) {
        // The format has no seconds. A string that fails to parse returns 0, which cannot be told
        // apart from the epoch itself.
        long l = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA);
        try {
            Date d = sdf.parse(string_date);
            l = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

}
