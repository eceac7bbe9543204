/*
 * Integer codes for the entry point that started dubbing; each value must stay distinct, since
 * startfrom is compared against them.
 */
package com.ralrazo.yyshow.config;

/** DialectShowApplication.startfrom 的取值：配音从哪个入口进入 */
public class StartFrom {
    public static final int START_FROM_SOURCELIST = 1;
    public static final int START_FROM_OFFLINE = 2;
    public static final int START_FROM_VIDEOPERVIEW = 3;
    public static final int START_FROM_DRAFT = 4;
    public static final int START_FROM_USERSPACE = 5;
    public static final int START_FROM_OTHERUSERSPACE = 6;
    public static final int START_FROM_ATTENTION = 7;
}
