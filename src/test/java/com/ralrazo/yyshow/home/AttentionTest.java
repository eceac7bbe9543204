/*
 * Tests the attention tab's feed for signed-in users. One test adds 36 copies of film 205 so the
 * feed spans three pages, then scrolls to load each page and counts the rows. The other checks the
 * feed's order and the push settings, then clears and reloads the feed through SystemEvent posts
 * on EventBus. The static user must be changed before each event is posted, because the event
 * alone carries no user.
 */
package com.ralrazo.yyshow.home;

import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.eventbus.SystemEvent;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.util.SpListUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import server.StandInServer;
import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AttentionTest extends HomeTestBase {

    @Test
    public void loadingMoreAppendsThePagesOnceEach() throws Exception {
        Gson gson = new Gson();
        State.Film model = StandInServer.state().film("205");
        for (int i = 0; i < 36; i++) { // 45 in the feed: pages of 20, 20 and 5
            // The Gson round trip copies the model, so each added film is a separate object with
            // its own id, title and date.
            State.Film f = gson.fromJson(gson.toJson(model), State.Film.class);
            f.film_id = String.valueOf(900 + i);
            f.title = "新作" + i;
            // Seconds run from 10 to 45, giving distinct dates in order.
            f.date = "2024-01-01 00:00:" + (10 + i);
            StandInServer.state().films.add(f);
        }
        signIn("13800000001", "123456");
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.attentionTab).performClick();
        // The first page of 20 plus the more row gives 21.
        assertTrue(waitFor(() -> TabsTest.feed(home) != null && TabsTest.feed(home).getAdapter().getItemCount() == 21));
        RecyclerView feed = TabsTest.feed(home);

        scrollToEnd(feed);
        assertTrue(waitFor(() -> feed.getAdapter().getItemCount() == 41)); // two pages and the "more" row
        scrollToEnd(feed);
        // The last page of 5 brings the total to 45, and there is no more row any longer.
        assertTrue(waitFor(() -> feed.getAdapter().getItemCount() == 45));
    }

    @Test
    public void theFeedShowsTheWorkOfTheFollowedAndFollowsLogoutAndLogin() throws Exception {
        signIn("13800000001", "123456");
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.attentionTab).performClick();
        assertTrue(waitFor(() -> TabsTest.feed(home) != null && TabsTest.feed(home).getAdapter().getItemCount() == 9));
        List<String> texts = texts(TabsTest.feed(home)); // films and sources of users 2, 4 and 1, newest first
        assertTrue(texts.indexOf("早茶·私藏版") >= 0 && texts.indexOf("早茶·私藏版") < texts.indexOf("火锅对话·东北版"));
        String push = home.getSharedPreferences("msgpushlist", 0).getString("msgpushlist", "");
        // A signed-in user's push settings are stored as a list of 4.
        assertEquals(4, ((List<?>) SpListUtil.String2SceneList(push)).size()); // push settings of a signed-in user

        // The static user is cleared before the quit event, as logging out in the settings does.
        DialectShowApplication.user = null; // logged out in the settings
        EventBus.getDefault().post(new SystemEvent(SystemEvent.TYPE_QUIT));
        ShadowLooper.idleMainLooper();
        assertEquals(0, TabsTest.feed(home).getAdapter().getItemCount());
        signIn("13800000002", "654321"); // signed in again elsewhere, told as the register screen tells it
        // Event type -2 reloads the feed for the newly signed-in user 2.
        EventBus.getDefault().post(new SystemEvent(-2));
        assertTrue(waitFor(() -> TabsTest.feed(home).getAdapter().getItemCount() == 8)); // not the private film of user 1
    }
}
