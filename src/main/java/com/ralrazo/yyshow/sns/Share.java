/*
 * Keeps one shared object whose context is reset on every getInstance. snsBind starts a platform's
 * sign-in and each outcome reaches the caller's listener as complete, cancel or error; success
 * goes through save, which writes prefs first and reports afterwards. A bind counts only while its
 * token exists and its expiry in ms lies ahead. The WeChat result arrives later from outside, so
 * its listener is parked in mWeixinListener and taken by whichever of the three WeChat callbacks
 * fires first.
 */
package com.ralrazo.yyshow.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.sns.api.Sns;
import com.ralrazo.yyshow.sns.api.SnsOauthError;
import com.ralrazo.yyshow.sns.api.SnsOauthListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Sign-in (bind) and share of the platforms "qzone" (QQ), "sina" (Weibo) and "weixin" (WeChat).
 * What a bind gives is kept in prefs "sns_info" as {@code <tag>_token}, {@code <tag>_expire} (ms),
 * {@code <tag>_openid}, {@code <tag>_user} (read by {@link ShareDataManager} too). Weibo signs in
 * and shares through the app's own {@link Sns} (OAuth2 in a WebView) at the addresses under
 * {@link #WEIBO}. A WeChat sign-in ends in wxapi.WXEntryActivity, which reports back through
 * saveWeixinLoginData / onOauthCancel / onOauthError.
 */
public class Share {
    /** Weibo's authorize page and API: Weibo's own host unless the setting {@code yyshow.weibo} names another. */
    public static String WEIBO = System.getProperty("yyshow.weibo", "https://api.weibo.com/");

    private static Share instance;
    /**
     * Reset on every getInstance to the Activity's application context, so the singleton keeps no
     * Activity alive.
     */
    private Context mContext;
    /**
     * Listener of the WeChat sign-in in progress; a second bind before the first reports replaces
     * it, and the first listener then never hears back.
     */
    private ShareOauthListener mWeixinListener;

    public static synchronized Share getInstance(Activity activity, DialectShowApplication application) {
        if (instance == null) {
            instance = new Share();
        }
        instance.mContext = activity.getApplicationContext();
        return instance;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences("sns_info", Context.MODE_PRIVATE);
    }

    /**
     * Both keys must be valid: a missing token, an expiry already passed, or a missing expiry
     * (read as 0) all count as unbound.
     */
    public boolean isSnsBind(String tag) {
        return prefs().getString(tag + "_token", null) != null
                && prefs().getLong(tag + "_expire", 0) > System.currentTimeMillis();
    }

    /**
     * Returns an empty string, not null, when nothing was saved.
     */
    public String getSnsUser(String tag) {
        return prefs().getString(tag + "_user", "");
    }

    public void snsBind(Activity activity, final String tag, final ShareOauthListener listener) {
        if ("qzone".equals(tag)) {
            Tencent.createInstance("YOUR_QQ_APP_ID", activity).login(activity, "all", new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    JSONObject o = (JSONObject) response;
                    // expires_in is in seconds and becomes an absolute time in ms, so 3600 adds
                    // 3,600,000 ms to now; a missing value gives 0, making the expiry now, so
                    // isSnsBind already reports unbound.
                    save(tag, o.optString("access_token"), System.currentTimeMillis() + o.optLong("expires_in") * 1000,
                            o.optString("openid"), o.optString("nickname"), listener);
                }

                @Override
                public void onError(UiError e) {
                    listener.onOauthError(tag, e.errorMessage);
                }

                @Override
                public void onCancel() {
                    listener.onOauthCancel(tag, new Bundle());
                }
            });
        } else if ("sina".equals(tag)) {
            final Sns sns = weibo();
            sns.setAccessToken(null); // every bind opens the authorize page, a change of account too
            sns.authorize(activity, new SnsOauthListener() {
                @Override
                public void onAuthComplete(final Bundle values) {
                    // The screen name is fetched over the network, so the fetch runs off the main
                    // thread, and onPostExecute calls the listener back on the main thread.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... none) {
                            Bundle params = new Bundle();
                            // The token is the one authorize left on the Sns object; the uid comes
                            // from the authorize result bundle.
                            params.putString("access_token", sns.getAccessToken());
                            params.putString("uid", values.getString("uid"));
                            try {
                                return new JSONObject(sns.requestInOAuth2(mContext, "users/show.json", params, Sns.GET_METHOD, null)).getString("screen_name");
                            } catch (Exception e) {
                                // Any failure, a reply without screen_name included, becomes null
                                // and is reported as an error below.
                                return null;
                            }
                        }

                        @Override
                        protected void onPostExecute(String user) {
                            if (user == null) {
                                listener.onOauthError(tag, "微博授权失败");
                            } else {
                                // The expiry is stored just as getAccessExpires returns it and
                                // later compared with System.currentTimeMillis, so it must be an
                                // absolute time in ms.
                                save(tag, sns.getAccessToken(), sns.getAccessExpires(), values.getString("uid"), user, listener);
                            }
                        }
                    }.execute();
                }

                @Override
                public void onAuthCancel(Bundle values) {
                    listener.onOauthCancel(tag, values);
                }

                @Override
                public void onAuthCancelLogin() {
                    listener.onOauthCancel(tag, new Bundle());
                }

                @Override
                public void onAuthError(SnsOauthError error) {
                    listener.onOauthError(tag, error.description);
                }
            }, true);
        } else if ("weixin".equals(tag)) {
            // Parked before the request goes out, since the answer comes back only through
            // saveWeixinLoginData, onOauthCancel or onOauthError.
            mWeixinListener = listener;
            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");
            // When sendReq returns false the failure is reported at once through onOauthError,
            // which also clears the parked listener.
            if (!api.sendReq(new SendAuth.Req())) {
                onOauthError("微信登录失败");
            }
        }
    }

    /** Sns set up for Weibo (addresses from Weibo's API documentation, under {@link #WEIBO}). */
    private static Sns weibo() {
        // Every call sets the tag, consumer keys and all URLs again, so a REST URL changed by
        // snsShare does not carry over to the next bind.
        Sns sns = Sns.getInstance();
        sns.setTag("sina");
        sns.setConsumer("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        sns.setOAuth2Url(WEIBO + "oauth2/authorize", WEIBO + "oauth2/access_token");
        sns.setCallbackUrl(WEIBO + "oauth2/default.html");
        sns.setRestUrl(WEIBO + "2/");
        return sns;
    }

    /**
     * commit writes the four keys synchronously before the listener runs, so the listener can
     * already see the bind through isSnsBind; a null listener skips only the report.
     */
    private void save(String tag, String token, long expire, String openid, String user, ShareOauthListener listener) {
        prefs().edit().putString(tag + "_token", token).putLong(tag + "_expire", expire)
                .putString(tag + "_openid", openid).putString(tag + "_user", user).commit();
        Bundle values = new Bundle();
        values.putString("token", token);
        values.putString("openid", openid);
        values.putString("user", user);
        values.putLong("expire", expire);
        if (listener != null) {
            listener.onOauthComplete(tag, values);
        }
    }

    public void snsUnBind(String tag) {
        // Removes all four keys of this tag; other platforms' keys stay.
        prefs().edit().remove(tag + "_token").remove(tag + "_expire").remove(tag + "_openid").remove(tag + "_user").commit();
    }

    /** Only Weibo shares through here (values "content", "coverpath"). */
    public void snsShare(Activity activity, final String tag, Bundle values, final ShareRequestListener listener) {
        // Only a bound Weibo account can share: any other tag, or a missing or expired token,
        // fails at once and nothing is sent.
        if (!"sina".equals(tag) || !isSnsBind(tag)) {
            listener.onRequestError(tag, "未授权");
            return;
        }
        final Sns sns = weibo();
        sns.setAccessToken(prefs().getString(tag + "_token", null));
        // The full upload address replaces the 2/ base set by weibo(), since this requestInOAuth2
        // overload is given no path of its own.
        sns.setRestUrl(WEIBO + "2/statuses/upload.json");
        final Bundle params = new Bundle();
        // The text is sent as status and the cover file path as the picture.
        params.putString("status", values.getString("content"));
        final String picPath = values.getString("coverpath");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... none) {
                return sns.requestInOAuth2(params, picPath);
            }

            @Override
            protected void onPostExecute(String reply) {
                try {
                    // Success only when the reply parses as JSON with an id; a null reply, a parse
                    // failure or JSON without id all go to onRequestError with the reply text,
                    // "null" when the reply is null.
                    if (new JSONObject(reply).has("id")) {
                        listener.onRequestComplete(tag, reply);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onRequestError(tag, String.valueOf(reply));
            }
        }.execute();
    }

    /** Weibo signs in in SnsDialog and the other stand-ins without another screen, so no SSO result comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onOauthCancel() {
        // Each WeChat callback takes and clears the parked listener before using it, so a repeated
        // or late callback finds null and does nothing.
        ShareOauthListener l = mWeixinListener;
        mWeixinListener = null;
        if (l != null) {
            l.onOauthCancel("weixin", new Bundle());
        }
    }

    public void onOauthError(String error) {
        ShareOauthListener l = mWeixinListener;
        mWeixinListener = null;
        if (l != null) {
            l.onOauthError("weixin", error);
        }
    }

    /**
     * Saved under "weixin" with a fixed display name, since no nickname is fetched; expiresAt must
     * already be absolute ms for isSnsBind, and with no parked listener the data is still saved
     * but nobody is told.
     */
    public void saveWeixinLoginData(String token, long expiresAt, String openid) {
        ShareOauthListener l = mWeixinListener;
        mWeixinListener = null;
        save("weixin", token, expiresAt, openid, "微信用户", l);
    }
}
