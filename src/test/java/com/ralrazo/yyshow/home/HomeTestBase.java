package com.ralrazo.yyshow.home;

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
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Helpers of the home-screen tests: a seed user signed in through the server, the texts a view shows. */
abstract class HomeTestBase extends AppTestBase {

    @Before
    public void clearProcessState() {
        Param.isCheckedNewVersion = true;
        Param.hasNewVersion = Param.needFansPoint = Param.needAllPoint = false;
        Param.systemMsgCount = Param.attentionPointMsgCount = 0;
    }

    /** Runs what the last clicks left queued (ButterKnife's click debounce re-enables itself there). */
    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Logs a seed user in through the server's login route and stores it as the app keeps it. */
    static User signIn(String phone, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HttpConfig.BASE_URL + "Api/User/Login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("mobile=" + phone + "&password=" + MD5Util.MD5(password)).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            String data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data").toString();
            User user = new Gson().fromJson(data, User.class);
            SettingUtil.setUser(RuntimeEnvironment.getApplication(), user);
            return DialectShowApplication.user = user;
        }
    }

    /** Texts of the TextViews under v that are not hidden. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
