/*
 * Walks the home screen's tabs: the new and near film pages, the community posts, and the mine tab
 * for a guest and for a signed-in user. Tab fragments are looked up by their tag. Their lists are
 * read once the server's data shows, and waitFor polls because loading is asynchronous. The near
 * page is given a fixed GPS fix through the shadow location manager.
 */
package com.ralrazo.yyshow.home;

import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.Draft;
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.util.SettingUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StandInServer;
import server.State;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TabsTest extends HomeTestBase {

    /** The view of the tab fragment tagged name, once it is made. */
    static View tab(HomeActivity home, String name) {
        // Null until the fragment with that tag is added, and its view stays null until created,
        // so callers poll on this.
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag(name);
        return tab == null ? null : tab.getView();
    }

    static RecyclerView feed(HomeActivity home) {
        return tab(home, "关注") == null ? null : (RecyclerView) tab(home, "关注").findViewById(R.id.recycler_view);
    }

    @Test
    public void theNewPageListsTheNewestFilmsFirst() {
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.newTab).performClick();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        // The tab click does not move the pager, so the new page is found by its child index, not
        // by the current item.
        assertEquals(0, pager.getCurrentItem());
        View films = pager.getChildAt(1); // pages are added current first: hot, new, near
        assertTrue(waitFor(() -> texts(films).contains("早茶·粤语版")));
        List<String> texts = texts(films);
        // The two checks fix the order of three titles, the first of them being the newest.
        assertTrue(texts.indexOf("火锅对话·东北版") < texts.indexOf("澡堂唠嗑·合作版"));
        assertTrue(texts.indexOf("澡堂唠嗑·合作版") < texts.indexOf("早茶·粤语版"));
    }

    @Test
    public void theNearPageLocatesOnceAndListsTheClosestFilms() {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location chengdu = new Location(LocationManager.GPS_PROVIDER);
        chengdu.setLatitude(30.5723);
        chengdu.setLongitude(104.0665);
        // Both are set so a request for the last known GPS fix returns this point.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, chengdu);
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.nearTab).performClick();
        // Runs just past the one-second mark, so work the tab click posted with a delay has run.
        ShadowLooper.idleMainLooper(1001, TimeUnit.MILLISECONDS);
        // The page is reached as the parent of its no-location view.
        View near = (View) home.findViewById(R.id.noLocationContainer).getParent();
        assertTrue(waitFor(() -> texts(near).contains("0m")));
        assertEquals("30.5723", SettingUtil.getParam(home, "latitude", ""));
        List<String> texts = texts(near);
        // The first row's texts in layout order: duration, title, author name and distance.
        assertEquals(Arrays.asList("00:12", "火锅对话·川话版", "川话阿强", "0m"), texts.subList(0, 4));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void aGuestSeesThePostsAndAnEmptyMineAndIsAskedToLogInToPostOrReadMessages() {
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.communityTab).performClick();
        assertTrue(waitFor(() -> tab(home, "社区") != null && texts(tab(home, "社区")).contains("东北话十级考试")));
        List<String> texts = texts(tab(home, "社区"));
        // The pinned label comes before both posts, so pinned posts sort above the rest.
        assertTrue(texts.indexOf("置顶") < texts.indexOf("求搭档") && texts.indexOf("求搭档") < texts.indexOf("东北话十级考试"));
        tab(home, "社区").findViewById(R.id.toPost).performClick();
        assertEquals("com.ralrazo.yyshow.ui.LoginActivity", started(home));

        // Drains the queue so the click debounce is reset before the next tab click.
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.mineTab).performClick();
        assertTrue(waitFor(() -> home.findViewById(R.id.username) != null));
        assertEquals("未登录", text(home, R.id.username));
        assertEquals("0", text(home, R.id.production_count));
        home.findViewById(R.id.msg).performClick();
        assertEquals("com.ralrazo.yyshow.ui.LoginActivity", started(home));
    }

    @Test
    public void mineRefreshesTheProfileCountsAndDraftsOfTheUser() throws Exception {
        signIn("13800000001", "123456");
        State.Follow fan = new State.Follow();
        fan.from = "4";
        fan.to = "1";
        // An extra follower of user 1, so the fans count the server reports includes this follow.
        StandInServer.state().follows.add(fan);
        Draft draft = new Draft();
        draft.setUserid("1");
        // A local draft of user 1, counted in the draft row from the database rather than from the
        // server.
        DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getDao(Draft.class).create(draft);
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.mineTab).performClick();
        home.refreshAllPoint(); // the unread count may land before the tab's view is made
        assertTrue(waitFor(() -> home.findViewById(R.id.fans_count) != null && "3".equals(text(home, R.id.fans_count))));
        // The saved user is updated with the new count too, not only the label.
        assertEquals(3, SettingUtil.getUser(home).getFans_count());
        assertEquals("川话阿强", text(home, R.id.username));
        assertEquals("3", text(home, R.id.production_count));
        assertEquals("1", text(home, R.id.draft_count));
        home.findViewById(R.id.to_source_space).performClick();
        // Peeked rather than taken, so started() below still finds this intent.
        assertEquals(3, shadowOf(home).peekNextStartedActivity().getIntExtra("type", 0)); // the user's sources
        assertEquals("com.ralrazo.yyshow.ui.UserActivity", started(home));
    }
}
