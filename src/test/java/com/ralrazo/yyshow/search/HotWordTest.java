/*
 * Tests the hot-word block of the search screen and the ranking it leads to. Tapping a word fills
 * the search bar and runs a search. The ranking is started for a result; a tapped word, or on back
 * the whole list, returns to the search screen through receiveResult. The first test removes two
 * words from StandInServer before opening search, which changes how the words are laid out.
 */
package com.ralrazo.yyshow.search;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.ui.HotSearchRankActivity;
import com.ralrazo.yyshow.ui.SearchActivity;
import com.ralrazo.yyshow.view.SearchBar;
import com.ralrazo.yyshow.view.SwipePintinterestBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HotWordTest extends SearchTestBase {

    /** Taps "更多热点" and shows the ranking it starts for a result. */
    static HotSearchRankActivity openRank(SearchActivity search, Intent[] request) {
        find(search, R.id.textView2, "更多热点").performClick();
        // The request intent goes into request[0] so the caller can later hand the ranking's
        // result back. The array acts as an out value because the method already returns the
        // activity.
        request[0] = shadowOf(search).getNextStartedActivityForResult().intent;
        // The ranking is built from that captured intent and fully set up; the wait lasts until
        // its names load.
        final HotSearchRankActivity rank = Robolectric.buildActivity(HotSearchRankActivity.class, request[0]).setup().get();
        assertTrue(waitFor(() -> texts(rank, R.id.name).size() > 0));
        return rank;
    }

    @Test
    public void aHotWordOrARankedWordFillsTheSearch() {
        // four words and "更多热点": an odd list, whose last row holds only "更多热点"
        StandInServer.state().hotwords.keySet().removeAll(Arrays.asList("澡堂", "早茶"));
        final SearchActivity search = SearchTest.openSearch();
        assertTrue(waitFor(() -> texts(search, R.id.textView2).contains("更多热点")));
        // With the ranking order 四川话, 东北话, 粤语, 火锅, the words alternate between the two views of a
        // row. The 1st and 3rd go to textView1; the 2nd, the 4th and then 更多热点 go to textView2.
        assertEquals(Arrays.asList("四川话", "粤语"), texts(search, R.id.textView1));
        assertEquals(Arrays.asList("东北话", "火锅", "更多热点"), texts(search, R.id.textView2));

        find(search, R.id.textView2, "火锅").performClick();
        SearchBar bar = (SearchBar) search.findViewById(R.id.searchBar);
        assertEquals("火锅", bar.getEditContent());
        // A search for 火锅 yields two result titles.
        assertTrue(waitFor(() -> texts(search, R.id.title).size() == 2));

        // The bar is emptied so that 粤语 found later can only have come from the ranking's result.
        bar.getClearEditText().performClick();
        Intent[] request = new Intent[1];
        HotSearchRankActivity rank = openRank(search, request);
        assertEquals(Arrays.asList("四川话", "东北话", "粤语", "火锅"), texts(rank, R.id.name));
        ((View) find(rank, R.id.name, "粤语").getParent().getParent()).performClick();
        shadowOf(search).receiveResult(request[0], shadowOf(rank).getResultCode(), shadowOf(rank).getResultIntent());
        assertEquals("粤语", bar.getEditContent());
        assertTrue(waitFor(() -> texts(search, R.id.title).contains("早茶·粤语版")));
    }

    @Test
    public void theRankingSurvivesARefreshAndHandsBackItsWords() {
        final SearchActivity search = SearchTest.openSearch();
        assertTrue(waitFor(() -> texts(search, R.id.textView2).contains("更多热点")));
        final HotSearchRankActivity rank = openRank(search, new Intent[1]);
        final SwipePintinterestBar bar = (SwipePintinterestBar) rank.findViewById(R.id.swipeList);
        // Starts a pull refresh and waits until the refresh indicator stops.
        bar.setRefreshing();
        assertTrue(waitFor(() -> !bar.getSwipeRefreshLayout().isRefreshing()));
        // Runs the remaining main-looper work so the refreshed list is bound before counting.
        shadowOf(Looper.getMainLooper()).idle();
        // No words are removed in this test, so all six come back after the refresh. The first
        // test, which dropped two of these six, saw four.
        assertEquals(6, texts(rank, R.id.name).size());
        rank.onBackPressed();
        // On back the ranking puts its current names, in the same order, into the newdata extra.
        assertEquals(texts(rank, R.id.name), shadowOf(rank).getResultIntent().getStringArrayListExtra("newdata"));
    }
}
