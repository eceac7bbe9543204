// Stand-in for the Weibo SDK, which the app names nowhere (sns.Share alone reaches Weibo), with just
// what Share calls: a sign-in is granted at once with a token and a uid made from the device's id;
// a status with a picture reaches no one and reports success. Replies come on the main thread.
package com.sina.weibo.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public class Weibo {
    public interface AuthListener {
        /** values: access_token, expires_in (s), uid, screen_name. */
        void onComplete(Bundle values);
    }

    public interface RequestListener {
        void onComplete(String response);
    }

    public static void authorize(Activity activity, String appKey, final AuthListener listener) {
        String id = String.valueOf(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        final Bundle values = new Bundle();
        values.putString("access_token", "wbtoken" + id);
        values.putString("expires_in", "2592000");
        values.putString("uid", "wb" + id);
        values.putString("screen_name", "微博用户" + id);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    public static void upload(String token, String status, String picPath, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete("{}");
            }
        });
    }
}
