package com.ralrazo.yyshow.home;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.Draft;
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.ui.LoginActivity;
import com.ralrazo.yyshow.ui.RelationActivity;
import com.ralrazo.yyshow.ui.UserActivity;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.ui.home.mine.DraftActivity;
import com.ralrazo.yyshow.ui.home.mine.MessageActivity;
import com.ralrazo.yyshow.ui.home.mine.SettingActivity;
import com.ralrazo.yyshow.util.SettingUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.State;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabsTest extends HomeTestBase {

    /** The page of the home tab's pager that holds neither the hot list nor the near overlay: the newest films. */
    private static View newPage(HomeActivity home) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.findViewById(R.id.recycler_view) == null && page.findViewById(R.id.noLocationContainer) == null) {
                return page;
            }
        }
        throw new AssertionError("no page of new films");
    }

    @Test
    public void theNewPageListsTheNewestFilmsFirst() {
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.newTab).performClick();
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(waitFor(() -> texts(newPage(home)).contains("早茶·粤语版")));
        List<String> texts = texts(newPage(home));
        assertTrue(texts.indexOf("火锅对话·东北版") < texts.indexOf("澡堂唠嗑·合作版"));
        assertTrue(texts.indexOf("澡堂唠嗑·合作版") < texts.indexOf("早茶·粤语版"));
    }

    @Test
    public void theNearPageLocatesOnceAndListsTheClosestFilms() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location chengdu = new Location(LocationManager.GPS_PROVIDER);
        chengdu.setLatitude(30.5723);
        chengdu.setLongitude(104.0665);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, chengdu);
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.nearTab).performClick();
        ShadowLooper.idleMainLooper(1001, TimeUnit.MILLISECONDS);
        View near = (View) home.findViewById(R.id.noLocationContainer).getParent();
        assertTrue(waitFor(() -> texts(near).contains("0m")));
        assertEquals("30.5723", SettingUtil.getParam(home, "latitude", ""));
        List<String> texts = texts(near);
        assertEquals(Arrays.asList("00:12", "火锅对话·川话版", "川话阿强", "0m"), texts.subList(0, 4));
        assertTrue(texts.contains("1230km"));
    }

    @Test
    public void theAttentionTabShowsTheFeedOfTheFollowedAndOwnWork() throws Exception {
        signIn("13800000001", "123456");
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.attentionTab).performClick();
        assertTrue(waitFor(() -> feed(home) != null && feed(home).getAdapter().getItemCount() > 0));
        // films and sources of users 2 and 4 and of user 1, newest first
        assertEquals(9, feed(home).getAdapter().getItemCount());
        List<String> texts = texts(feed(home));
        assertTrue(texts.indexOf("早茶·私藏版") >= 0 && texts.indexOf("早茶·私藏版") < texts.indexOf("火锅对话·东北版"));
    }

    /** The view of the tab fragment tagged name, once it is made. */
    static View tab(HomeActivity home, String name) {
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag(name);
        return tab == null ? null : tab.getView();
    }

    static RecyclerView feed(HomeActivity home) {
        return tab(home, "关注") == null ? null : (RecyclerView) tab(home, "关注").findViewById(R.id.recycler_view);
    }

    @Test
    public void theCommunityTabListsThePostsPinnedFirstAndPostingAsksAGuestToLogIn() {
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.communityTab).performClick();
        assertTrue(waitFor(() -> tab(home, "社区") != null && texts(tab(home, "社区")).contains("东北话十级考试")));
        List<String> texts = texts(tab(home, "社区"));
        assertTrue(texts.indexOf("置顶") < texts.indexOf("求搭档") && texts.indexOf("求搭档") < texts.indexOf("东北话十级考试"));
        tab(home, "社区").findViewById(R.id.toPost).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mineShowsAGuestAndSendsTheRowsToLogin() {
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.mineTab).performClick();
        assertTrue(waitFor(() -> home.findViewById(R.id.username) != null));
        ShadowLooper.idleMainLooper();
        assertEquals("未登录", ((TextView) home.findViewById(R.id.username)).getText().toString());
        assertEquals("0", ((TextView) home.findViewById(R.id.production_count)).getText().toString());
        home.findViewById(R.id.msg).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mineRefreshesTheProfileCountsAndDraftsOfTheUser() throws Exception {
        signIn("13800000001", "123456");
        State.Follow fan = new State.Follow();
        fan.from = "4";
        fan.to = "1";
        fan.date = "2024-06-01 10:00:00";
        StandInServer.state().follows.add(fan);
        Draft draft = new Draft();
        draft.setUserid("1");
        draft.setTimestamp(1L);
        Dao<Draft, String> drafts = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getDao(Draft.class);
        drafts.create(draft);
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.mineTab).performClick();
        assertTrue(waitFor(() -> home.findViewById(R.id.fans_count) != null
                && "3".equals(((TextView) home.findViewById(R.id.fans_count)).getText().toString())));
        assertEquals("川话阿强", ((TextView) home.findViewById(R.id.username)).getText().toString());
        assertEquals("3", ((TextView) home.findViewById(R.id.production_count)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.source_count)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.draft_count)).getText().toString());
        assertEquals(3, SettingUtil.getUser(home).getFans_count());

        home.findViewById(R.id.to_source_space).performClick();
        Intent space = shadowOf(home).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), space.getComponent().getClassName());
        assertEquals(3, space.getIntExtra("type", 0));
        assertEquals("1", space.getStringExtra("spaceUserId"));
        Object[][] rows = {{R.id.msg, MessageActivity.class}, {R.id.draft, DraftActivity.class}, {R.id.fans, RelationActivity.class},
                {R.id.attention, RelationActivity.class}, {R.id.set, SettingActivity.class}};
        for (Object[] row : rows) {
            ShadowLooper.idleMainLooper();
            home.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
