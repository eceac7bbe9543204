// Stand-in for the Tencent MTA statistics SDK's settings: keeps nothing.
package com.tencent.stat;

public class StatConfig {
    public static void setDebugEnable(boolean debug) {
    }
}
