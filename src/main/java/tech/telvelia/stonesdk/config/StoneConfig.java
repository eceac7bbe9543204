/*
 * Static mutable flags with defaults: debuged and catchUncaughtException on, strictMode and
 * bugResportOpen off.
 */
package tech.telvelia.stonesdk.config;

/**
 * 配置类
 */
public class StoneConfig {
    public static boolean debuged = true;
    public static boolean strictMode = false;
    public static boolean bugResportOpen = false;
    public static boolean catchUncaughtException = true;
}
