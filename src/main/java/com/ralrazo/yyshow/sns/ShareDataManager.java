/*
 * Reads a platform's stored sign-in token and expiry from app-private preferences and returns them
 * together in one Bundle.
 */
package com.ralrazo.yyshow.sns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Sign-in data of the share platforms, kept in prefs "sns_info" as {@code <platform>_token} (String)
 * and {@code <platform>_expire} (long, ms).
 */
public class ShareDataManager {
    private final SharedPreferences prefs;

    public ShareDataManager(Context context) {
        prefs = context.getSharedPreferences("sns_info", Context.MODE_PRIVATE);
    }

    public Bundle getSnsInfo(String platform) {
        Bundle bundle = new Bundle();
        // Missing entries give a token of null and an expiry of 0, so a platform never signed in
        // reads as token null, expire 0.
        bundle.putString("token", prefs.getString(platform + "_token", null));
        bundle.putLong("expire", prefs.getLong(platform + "_expire", 0));
        return bundle;
    }
}
