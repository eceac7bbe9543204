package com.ralrazo.yyshow.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrazo.yyshow.AppTestBase;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.User;
import com.ralrazo.yyshow.util.MD5Util;
import com.ralrazo.yyshow.util.SettingUtil;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Sign-in through the server's login route, and the texts a list shows. */
public abstract class DetailTestBase extends AppTestBase {

    protected static void signIn(String phone, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HttpConfig.BASE_URL + "Api/User/Login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("mobile=" + phone + "&password=" + MD5Util.MD5(password)).getBytes("UTF-8"));
        }
        String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        User user = new Gson().fromJson(new JSONObject(body).getJSONObject("data").toString(), User.class);
        SettingUtil.setUser(RuntimeEnvironment.getApplication(), user);
        DialectShowApplication.user = user;
    }

    /** Every text of every row the list would show when scrolled through. */
    protected static String texts(ListView list) {
        StringBuilder s = new StringBuilder();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            collect(a.getView(i, null, list), s);
        }
        return s.toString();
    }

    protected static void collect(View v, StringBuilder s) {
        if (v instanceof TextView) {
            s.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), s);
            }
        }
    }
}
