/*
 * Covers the first screens. The home screen lists the hot films, and a film opens its detail
 * screen. The list pages on again when the server answers with junk. A push message given to the
 * splash screen reaches the home screen, which opens the pushed link. The server is swapped
 * mid-test by pointing HttpConfig.BASE_URL at a LocalServer that answers every request the same
 * way.
 */
package com.ralrazo.yyshow.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralrazo.yyshow.LocalServer;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.ui.StartActivity;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.util.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends HomeTestBase {

    @Test
    public void theSplashOpensTheHotFilmsThatOpenTheirDetailAndPageOn() throws Exception {
        HomeActivity home = startApp(HomeActivity.class);
        RecyclerView hot = (RecyclerView) home.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> texts(hot).contains("火锅对话·川话版")));
        assertEquals(1 + 5 + 1, hot.getAdapter().getItemCount()); // banner, the five public films, "more" row

        // Adapter position 1 is the first film, right after the banner row.
        hot.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals("com.ralrazo.yyshow.ui.VideoDetailActivity", detail.getComponent().getClassName());
        assertEquals("201", detail.getStringExtra("filmId"));
        assertEquals("1", detail.getStringExtra("filmUserId"));
        assertEquals(Config.HOME_HOT, detail.getIntExtra("source_type", -1));

        LocalServer busy = new LocalServer(request -> "busy"); // a reply that is no JSON: the page is asked again
        HttpConfig.BASE_URL = busy.url();
        // Each pass scrolls to the end once. Because the page 2 reply was not JSON, the second
        // pass asks for page 2 again rather than page 3.
        for (int i = 1; i <= 2; i++) {
            // An effectively final copy of the loop count, so the lambda below can read it.
            int asked = i;
            scrollToEnd(hot);
            assertTrue(waitFor(() -> busy.requests.size() == asked && ShadowToast.getTextOfLatestToast() != null));
            assertTrue(busy.requests.get(i - 1), busy.requests.get(i - 1).contains("pg=2"));
        }
        busy.stop();
    }

    @Test
    public void aPushMessageReachesTheHomeScreen() {
        Intent push = new Intent().putExtra("pushmsg", "{\"url\":\"http://127.0.0.1/notice\"}");
        Activity start = Robolectric.buildActivity(StartActivity.class, push).setup().get();
        // Lets the splash screen's delayed move on to the home screen happen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        HomeActivity home = startNext(start, HomeActivity.class);
        // Idles again so the home screen acts on the push extra it was started with.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1/notice", page.getDataString());
    }
}
