/*
 * Static fields that one screen sets and another reads later: message counts, red-dot flags,
 * version-check results and flags asking screens to reload their data.
 */
package com.ralrazo.yyshow.config;

/**
 * App-wide mutable state shared between screens.
 */
public class Param {
    public static int systemMsgCount;
    public static int attentionPointMsgCount;
    public static boolean needFansPoint;
    public static boolean needAllPoint;
    public static boolean needAttentionPoint;
    public static boolean isCheckedNewVersion;
    public static boolean hasNewVersion;
    public static boolean isPersonal;
    public static boolean needMainChangeData;
    public static boolean loginStateChanged;
    public static boolean isUserUpdata;
    public static boolean isWXShare;
    public static int editMaxWidth;
    public static int moveCount;
    /** 验证码重发倒计时(ms) */
    public static long time = 60 * 1000;
    public static int screen_width;
    public static String SHARE_WECHAT_ACTION = "com.ralrazo.yyshow.SHARE_WECHAT";
}
