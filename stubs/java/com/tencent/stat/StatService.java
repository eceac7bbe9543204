// Stand-in for the Tencent MTA statistics SDK: records nothing.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {
    public static void trackCustomEvent(Context context, String event, String arg) {
    }

    public static void trackCustomKVEvent(Context context, String event, Properties prop) {
    }

    public static void trackBeginPage(Context context, String page) {
    }

    public static void trackEndPage(Context context, String page) {
    }
}
