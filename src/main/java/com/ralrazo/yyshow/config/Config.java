/*
 * Static flags and values read across the app; MD5_SIGN and screen_width stay null and 0 until
 * application start-up sets them.
 */
package com.ralrazo.yyshow.config;

public class Config {
    public static boolean Debug = true;
    /** 请求签名的密钥，由 DialectShowApplication 启动时设定 */
    public static String MD5_SIGN;
    /** 屏幕宽度(px)，DialectShowApplication 启动时设定 */
    public static int screen_width;
    public static String SCALE_1_1 = "1:1";
    // 分享结果的 Handler 消息
    public static final int QZONE = 5;
    public static final int SINA = 3;
}
