/*
 * Base of the app's Robolectric tests. Before each test it points the app's HTTP, WEIBO and WEIXIN
 * addresses at a freshly started StandInServer; after it, it stops the server and clears the
 * signed-in user. Tests start the app with startApp, claim each screen change with startNext, sign
 * in with signIn, and pump the main looper with waitFor while replies arrive. The view helpers
 * search the window for visible views, texts and adapter rows, so assertions read what the screen
 * holds.
 */
package com.ralrazo.yyshow;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Runs each test against a fresh in-process stand-in server, starting the app as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startServer() {
        // The chained assignment gives all three static fields the same address, so every outgoing
        // call of the app lands on the one local server.
        HttpConfig.BASE_URL = Share.WEIBO = WXEntryActivity.WEIXIN = StandInServer.start(0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET); // as an install does
    }

    @After
    public void stopServer() {
        StandInServer.stop();
        // The user lives in a static field, so it is cleared here rather than carried into the
        // next test.
        DialectShowApplication.user = null;
    }

    /** Starts the launcher activity and returns the screen it opens after the splash. */
    protected static <T extends Activity> T startApp(Class<T> next) {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Moves the main looper's clock forward by one second and runs what StartActivity posted
        // for that span. If the next screen is scheduled later than that, startNext finds nothing
        // and fails.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return startNext(start, next);
    }

    /** Builds and shows the activity that {@code from} started last. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // claimed only once. A null intent shows as "started null" in the message.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + ", started " + intent);
        }
        // Building from the captured intent hands the new screen the extras the caller put into
        // it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs a seed user in through the server's login route and keeps it as the app does. */
    protected static User signIn(String phone, String password) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(HttpConfig.BASE_URL + "Api/User/Login").openConnection();
            // Asking for output turns the request into a POST, and the password is sent hashed by
            // MD5Util, not as typed.
            c.setDoOutput(true);
            c.getOutputStream().write(("mobile=" + phone + "&password=" + MD5Util.MD5(password)).getBytes("UTF-8"));
            JsonObject reply = new Gson().fromJson(new InputStreamReader(c.getInputStream(), "UTF-8"), JsonObject.class);
            // Only the reply's data member becomes the User. It is saved both through SettingUtil
            // and in the static field, so code reading either one sees the same sign-in.
            User user = new Gson().fromJson(reply.get("data"), User.class);
            SettingUtil.setUser(RuntimeEnvironment.getApplication(), user);
            return DialectShowApplication.user = user;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until done holds, ten seconds at most. */
    protected static boolean waitFor(BooleanSupplier done) {
        // The condition is tested before each pass, so the method returns true at once when it
        // already holds. A timeout returns false instead of throwing, so callers must assert the
        // result.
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

    /** The visible views under root with this id (0: any), in layout order. */
    protected static List<View> shown(View root, int id) {
        List<View> out = new ArrayList<>();
        // An INVISIBLE or GONE view prunes its whole subtree. Position on screen is not checked,
        // so rows scrolled out of a list still count.
        if (root.getVisibility() != View.VISIBLE) return out;
        // Resource ids are never 0, so 0 can serve as the match-all value. Each parent comes
        // before its children in the result.
        if (id == 0 || root.getId() == id) out.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(shown(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** The texts of the visible TextViews under root with this id (0: any), in layout order. */
    protected static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // Buttons and EditTexts are TextViews and are included; all other views are dropped.
        for (View v : shown(root, id)) if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        return out;
    }

    protected static List<String> texts(View root) {
        return texts(root, 0);
    }

    protected static List<String> texts(Activity a, int id) {
        // Layout runs first because lists add rows for newly arrived data only when they are laid
        // out.
        return texts(laidOut(a), id);
    }

    /** Lays the screen out at the display's size, as the next frame would. */
    protected static View laidOut(Activity a) {
        View root = a.getWindow().getDecorView();
        DisplayMetrics m = a.getResources().getDisplayMetrics();
        // Both specs ask for exactly the display's pixel size, and the root is placed at the
        // origin.
        root.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, m.widthPixels, m.heightPixels);
        return root;
    }

    /** All visible texts under v, each followed by a space. */
    protected static String text(View v) {
        StringBuilder b = new StringBuilder();
        // For the texts "a" and "b" the result is "a b ", which suits contains checks.
        for (String t : texts(v)) b.append(t).append(' ');
        return b.toString();
    }

    /** The text of the TextView with this id. */
    protected static String text(Activity a, int id) {
        // Unlike the other helpers, this ignores visibility. A missing id makes findViewById
        // return null, and this method then throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The visible TextView under root with this id (0: any) and text, or null. */
    protected static TextView find(View root, int id, String text) {
        for (View v : shown(root, id)) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        }
        return null;
    }

    protected static TextView find(Activity a, int id, String text) {
        return find(laidOut(a), id, text);
    }

    /** All texts of every row the list's adapter makes, as scrolling through the list would show them. */
    protected static String adapterText(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh, detached row for every position.
            // A list with no adapter yields an empty string.
            b.append(text(list.getAdapter().getView(i, null, list)));
        }
        return b.toString();
    }

    /** The drawable resource an ImageView shows. */
    protected static int drawable(View image) {
        // Reads the resource id that the shadow recorded when the drawable was created from a
        // resource.
        return Shadows.shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Plays Weibo's authorize page in the sign-in dialog shown last: it calls back with a token for uid. */
    protected static void weiboGrants(String token, String uid) {
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The WebView is the first child three levels below the dialog's content frame, so a
        // different dialog layout breaks this path.
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
        String callback = Uri.parse(Shadows.shadowOf(page).getLastLoadedUrl()).getQueryParameter("redirect_uri");
        // Reports a page start at the redirect address, with the token, expiry and uid in its
        // fragment. Only onPageStarted is called, and nothing is loaded.
        Shadows.shadowOf(page).getWebViewClient().onPageStarted(page, callback + "#access_token=" + token + "&expires_in=157679999&uid=" + uid, null);
    }
}
