// Stand-in for the QQ SDK: a share reaches no one and reports success ({"ret":0}); a sign-in is
// granted at once with a token and an openid made from one random id kept per install (ANDROID_ID is
// null on some hosts). Replies come to the app's listener on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * The token is not kept, unlike the QQ SDK, which stores it on the instance for later calls.
     */
    public void setAccessToken(String token, String expiresIn) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        complete(listener, null);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        complete(listener, null);
    }

    /** The reply holds openid, access_token, expires_in (s) and, unlike the real one, nickname. */
    public void login(Activity activity, String scope, IUiListener listener) {
        complete(listener, installId(activity));
    }

    /** One random id per install, kept in prefs "standin" (the WeChat stand-in keeps the same one). */
    private static String installId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("standin", Context.MODE_PRIVATE);
        if (!prefs.contains("id")) {
            prefs.edit().putString("id", UUID.randomUUID().toString().substring(0, 8)).commit();
        }
        return prefs.getString("id", null);
    }

    /**
     * onError and onCancel are never called, so no failure or cancelled sign-in ever reaches the
     * app.
     */
    private void complete(final IUiListener listener, final String deviceId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject reply = new JSONObject().put("ret", 0);
                    if (deviceId != null) {
                        reply.put("openid", "qq" + deviceId).put("access_token", "qqtoken" + deviceId)
                                .put("expires_in", 7776000).put("nickname", "QQ用户" + deviceId);
                    }
                    listener.onComplete(reply);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
