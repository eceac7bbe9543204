/*
 * Formats dates: relative text through DateDistance, and absolute text in the server's pattern.
 */
package com.ralrazo.yyshow.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String getSimpleDistanceTime(Context context, String strTime) {
        return DateDistance.getSimpleDistanceTime(context, strTime);
    }

    /** 服务器的日期格式 "yyyy-MM-dd HH:mm:ss" */
    public static String formatDate(Date date) {
        // A new formatter is made on each call, so none is shared between threads; the device's
        // default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
