package com.ralrazo.yyshow.search;

import android.content.Intent;
import android.view.View;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.ui.RelationActivity;
import com.ralrazo.yyshow.ui.SearchActivity;
import com.ralrazo.yyshow.ui.VideoDetailActivity;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.util.Config;
import com.ralrazo.yyshow.view.SearchBar;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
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
        assertTrue(waitFor(() -> !shown(search.getWindow().getDecorView(), R.id.no_user, new ArrayList<View>()).isEmpty()
                || !shown(search.getWindow().getDecorView(), R.id.item_container, new ArrayList<View>()).isEmpty()
                || !shown(search.getWindow().getDecorView(), R.id.someUserContainer, new ArrayList<View>()).isEmpty()));
    }

    @Test
    public void searchFindsFilmsAndUsers() {
        SearchActivity search = openSearch();
        search(search, "阿");
        assertEquals(new HashSet<>(Arrays.asList("火锅对话·川话版", "澡堂唠嗑·合作版", "早茶·粤语版")), new HashSet<>(texts(search, R.id.title)));
        assertEquals(Arrays.asList("川话阿强", "粤语阿辉"), texts(search, R.id.video_user));

        ((View) text(search, R.id.title, "早茶·粤语版").getParent()).performClick();
        Intent film = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("203", film.getStringExtra("filmId"));
        assertEquals("3", film.getStringExtra("filmUserId"));
        assertEquals(Config.HOME_SEARCH, film.getIntExtra("source_type", 0));

        search.findViewById(R.id.someUserContainer).performClick();
        final RelationActivity users = startNext(search, RelationActivity.class);
        assertTrue(waitFor(() -> texts(users, R.id.tv_user_name).size() == 2));
        assertEquals(Arrays.asList("川话阿强", "粤语阿辉"), texts(users, R.id.tv_user_name));
    }
}
