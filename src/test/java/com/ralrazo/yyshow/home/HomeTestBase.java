package com.ralrazo.yyshow.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrazo.yyshow.AppTestBase;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.entity.User;
import com.ralrazo.yyshow.util.MD5Util;
import com.ralrazo.yyshow.util.SettingUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.*;
import java.util.concurrent.TimeUnit;

abstract class HomeTestBase extends AppTestBase {

    /** Param lives as long as the process; the version check runs where a test asks for it. */
    @Before
    public void freshProcessState() {
        Param.isCheckedNewVersion = true;
        Param.hasNewVersion = Param.needFansPoint = Param.needAllPoint = false;
        Param.systemMsgCount = Param.attentionPointMsgCount = 0;
    }

    /** Runs what the last clicks left queued (ButterKnife's click debounce re-enables itself there). */
    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Logs a seed user in through the server's login route and keeps it as the app does. */
    static User signIn(String phone, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HttpConfig.BASE_URL + "Api/User/Login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("mobile=" + phone + "&password=" + MD5Util.MD5(password)).getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            String data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("data");
            User user = new Gson().fromJson(data, User.class);
            SettingUtil.setUser(RuntimeEnvironment.getApplication(), user);
            return DialectShowApplication.user = user;
        }
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Scrolls the list to its last row and lets the scrolling settle there, as a fling does. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list.smoothScrollBy(0, 1);
        list.stopScroll();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String started(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }
}
