// Stand-in for the QQ SDK's Util: the app's version name from the PackageManager.
package com.tencent.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
