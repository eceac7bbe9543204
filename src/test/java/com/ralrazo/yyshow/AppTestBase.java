package com.ralrazo.yyshow;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.User;
import com.ralrazo.yyshow.sns.Share;
import com.ralrazo.yyshow.util.MD5Util;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.ui.StartActivity;
import com.ralrazo.yyshow.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Runs each test against a fresh in-process stand-in server, starting the app as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startServer() {
        HttpConfig.BASE_URL = Share.WEIBO = WXEntryActivity.WEIXIN = StandInServer.start(0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET); // as an install does
    }

    @After
    public void stopServer() {
        StandInServer.stop();
        DialectShowApplication.user = null;
    }

    /** Starts the launcher activity and returns the screen it opens after the splash. */
    protected static <T extends Activity> T startApp(Class<T> next) {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return startNext(start, next);
    }

    /** Builds and shows the activity that {@code from} started last. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + ", started " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs a seed user in through the server's login route and keeps it as the app does. */
    protected static User signIn(String phone, String password) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(HttpConfig.BASE_URL + "Api/User/Login").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("mobile=" + phone + "&password=" + MD5Util.MD5(password)).getBytes("UTF-8"));
            JsonObject reply = new Gson().fromJson(new InputStreamReader(c.getInputStream(), "UTF-8"), JsonObject.class);
            User user = new Gson().fromJson(reply.get("data"), User.class);
            SettingUtil.setUser(RuntimeEnvironment.getApplication(), user);
            return DialectShowApplication.user = user;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until done holds, ten seconds at most. */
    protected static boolean waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return true;
    }

    /** Plays Weibo's authorize page in the sign-in dialog shown last: it calls back with a token for uid. */
    protected static void weiboGrants(String token, String uid) {
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
        String callback = Uri.parse(Shadows.shadowOf(page).getLastLoadedUrl()).getQueryParameter("redirect_uri");
        Shadows.shadowOf(page).getWebViewClient().onPageStarted(page, callback + "#access_token=" + token + "&expires_in=157679999&uid=" + uid, null);
    }
}
