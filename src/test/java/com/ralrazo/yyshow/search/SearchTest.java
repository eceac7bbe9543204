/*
 * Drives the search screen opened from home. A keyword search returns films and users. A film row
 * starts VideoDetailActivity with the film's ids and the search source type, and the user strip
 * opens the full user list. History keeps searches newest first in a short and a full view and can
 * be cleared. Following a found user changes StandInServer's relation; only that test signs in, as
 * user 1.
 */
package com.ralrazo.yyshow.search;

import android.content.Intent;
import android.view.View;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.SearchHistory;
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.ui.RelationActivity;
import com.ralrazo.yyshow.ui.SearchActivity;
import com.ralrazo.yyshow.ui.VideoDetailActivity;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.util.Config;
import com.ralrazo.yyshow.view.SearchBar;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends SearchTestBase {

    static SearchActivity openSearch() {
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.toPost).performClick();
        return startNext(home, SearchActivity.class);
    }

    /** Types the word and taps the search button; waits for the result header. */
    static void search(final SearchActivity search, String word) {
        SearchBar bar = (SearchBar) search.findViewById(R.id.searchBar);
        bar.getClearEditText().setText(word);
        bar.getBtnSearch().performClick();
        // The search counts as shown once any of the three containers appears: no_user,
        // item_container or someUserContainer.
        assertTrue(waitFor(() -> !shown(search.getWindow().getDecorView(), R.id.no_user).isEmpty()
                || !shown(search.getWindow().getDecorView(), R.id.item_container).isEmpty()
                || !shown(search.getWindow().getDecorView(), R.id.someUserContainer).isEmpty()));
    }

    @Test
    public void searchFindsFilmsAndUsers() {
        SearchActivity search = openSearch();
        search(search, "阿");
        // The titles are compared as a set, while the users below must come in this order.
        assertEquals(new HashSet<>(Arrays.asList("火锅对话·川话版", "澡堂唠嗑·合作版", "早茶·粤语版")), new HashSet<>(texts(search, R.id.title)));
        assertEquals(Arrays.asList("川话阿强", "粤语阿辉"), texts(search, R.id.video_user));

        ((View) find(search, R.id.title, "早茶·粤语版").getParent()).performClick();
        Intent film = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("203", film.getStringExtra("filmId"));
        assertEquals("3", film.getStringExtra("filmUserId"));
        assertEquals(Config.HOME_SEARCH, film.getIntExtra("source_type", 0));

        // The user container opens RelationActivity listing the same two users in the same order.
        search.findViewById(R.id.someUserContainer).performClick();
        final RelationActivity users = startNext(search, RelationActivity.class);
        assertTrue(waitFor(() -> texts(users, R.id.tv_user_name).size() == 2));
        assertEquals(Arrays.asList("川话阿强", "粤语阿辉"), texts(users, R.id.tv_user_name));
    }

    @Test
    public void theHistoryKeepsAndClearsEntries() throws Exception {
        final SearchActivity search = openSearch();
        SearchBar bar = (SearchBar) search.findViewById(R.id.searchBar);
        for (String word : new String[]{"火锅", "澡堂", "粤语"}) {
            bar.getClearEditText().setText(word);
            bar.getBtnSearch().performClick();
            // The short pause keeps the three searches apart, so their order in the history is
            // predictable: 粤语, the last, is listed first.
            Thread.sleep(5);
        }
        // Tapping the edit text shows the short history. It holds the two newest of three
        // searches, 粤语 then 澡堂, and leaves out 火锅.
        bar.getClearEditText().performClick();
        assertTrue(waitFor(() -> texts(search, R.id.item).equals(Arrays.asList("粤语", "澡堂"))));
        find(search, R.id.item, "澡堂").performClick();
        assertEquals("澡堂", bar.getEditContent());

        // A second search screen shows the same two entries, so the history outlives the first
        // screen.
        final SearchActivity again = openSearch();
        assertTrue(waitFor(() -> texts(again, R.id.item).size() == 2));
        // The "全部搜索记录" entry has no id and is found by text with View.NO_ID. After the tap all
        // three entries show, newest first.
        find(again, View.NO_ID, "全部搜索记录").performClick();
        assertTrue(waitFor(() -> texts(again, R.id.item).equals(Arrays.asList("粤语", "澡堂", "火锅"))));
        // Clearing empties both the SearchHistory table and the shown list.
        find(again, View.NO_ID, "清除全部记录").performClick();
        assertEquals(0, DatabaseHelper.getHelper(again).getDao(SearchHistory.class).countOf());
        assertTrue(texts(again, R.id.item).isEmpty());
    }

    @Test
    public void followingAFoundUserChangesTheRelationOnTheServer() {
        signIn("13800000001", "123456");
        final SearchActivity search = openSearch();
        // Searching for the full user name shows that user's row with a follow button.
        search(search, "粤语阿辉");
        final View follow = search.findViewById(R.id.follow_status);
        assertEquals(R.drawable.all_button_unfollow, drawable(follow));
        follow.performClick();
        assertTrue(waitFor(() -> drawable(follow) == R.drawable.all_button_followeach));
        assertTrue(StandInServer.state().follows("1", "3"));
        // The second tap unfollows, so the relation from 1 to 3 ends as it started.
        follow.performClick();
        assertTrue(waitFor(() -> drawable(follow) == R.drawable.all_button_unfollow));
        assertFalse(StandInServer.state().follows("1", "3"));
    }
}
