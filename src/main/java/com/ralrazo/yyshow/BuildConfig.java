package com.ralrazo.yyshow;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.ralrazo.yyshow";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "official";
    public final static int VERSION_CODE = 15;
    public final static String VERSION_NAME = "1.0.15";
}
