/*
 * Exercises the material library against StandInServer: the hot and new lists, keyword search with
 * its history, the source preview and its film list. It also covers deleting a favourite or an own
 * source, and the dubbed list when offline. downloaded() writes sources straight into the app's
 * local database. The server's state is read back afterwards to check what a delete changed. Rows
 * are found by their title text, then climbed to the row or its button through getParent().
 */
package com.ralrazo.yyshow.library;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.SourceDetailInfo;
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.ui.CushionActivity;
import com.ralrazo.yyshow.ui.FilmListActivity;
import com.ralrazo.yyshow.ui.SearchSourceActivity;
import com.ralrazo.yyshow.ui.SourceListActivity;
import com.ralrazo.yyshow.ui.VideoPreviewActivity;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.util.Config;
import com.ralrazo.yyshow.view.SearchBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SourceLibraryTest extends LibraryTestBase {

    @Test
    public void hotAndNewListsComeFromTheServer() {
        SourceListActivity library = library(startApp(HomeActivity.class));
        List<String> hot = Arrays.asList("火锅对话", "澡堂唠嗑", "早茶时间", "我的家乡话");
        assertTrue(waitFor(() -> texts(library, R.id.txtSourceTitle).equals(hot)));
        library.findViewById(R.id.ll_new).performClick();
        // The new list has the same four sources in the reverse of the hot order.
        List<String> fresh = Arrays.asList("我的家乡话", "早茶时间", "澡堂唠嗑", "火锅对话");
        assertTrue(waitFor(() -> texts(library, R.id.txtSourceTitle).equals(fresh)));

        ((View) find(library, R.id.txtSourceTitle, "我的家乡话").getParent().getParent()).findViewById(R.id.dubbing).performClick();
        // Two getParent calls climb from the title to the row that holds the dub button. Dubbing
        // from the new list sends SOURCE_NEW with the source's id and owner.
        Intent dub = Shadows.shadowOf(library).getNextStartedActivity();
        assertEquals(CushionActivity.class.getName(), dub.getComponent().getClassName());
        assertEquals("104", dub.getStringExtra("sourceId"));
        assertEquals("1", dub.getStringExtra("sourceUserId"));
        assertEquals(Config.SOURCE_NEW, dub.getIntExtra("source_type", 0));
    }

    @Test
    public void aSearchFindsASourceByKeywordAndKeepsTheHistory() {
        SourceListActivity library = library(startApp(HomeActivity.class));
        library.findViewById(R.id.img_search).performClick();
        SearchSourceActivity search = startNext(library, SearchSourceActivity.class);
        // Waits until the keyword row is shown; tapping it runs that search.
        assertTrue(waitFor(() -> find(search, R.id.textView1, "火锅") != null));
        find(search, R.id.textView1, "火锅").performClick();
        assertTrue(waitFor(() -> texts(search, R.id.txtSourceTitle).equals(Arrays.asList("火锅对话"))));
        SearchBar bar = (SearchBar) search.findViewById(R.id.searchBar);
        bar.getClearEditText().setText("澡堂");
        bar.getBtnSearch().performClick();
        assertTrue(waitFor(() -> texts(search, R.id.txtSourceTitle).equals(Arrays.asList("澡堂唠嗑"))));

        // Tapping the input shows the search history, the latest keyword first.
        bar.getClearEditText().performClick();
        assertEquals(Arrays.asList("澡堂", "火锅"), texts(search, R.id.item));
    }

    @Test
    public void thePreviewShowsTheSourceAndItsFilms() {
        SourceListActivity library = library(startApp(HomeActivity.class));
        assertTrue(waitFor(() -> find(library, R.id.txtSourceTitle, "火锅对话") != null));
        ((View) find(library, R.id.txtSourceTitle, "火锅对话").getParent()).performClick();
        // Clicking the row itself, one level above the title, opens the preview.
        VideoPreviewActivity preview = startNext(library, VideoPreviewActivity.class);
        assertTrue(waitFor(() -> texts(preview, R.id.sourcename).equals(Arrays.asList("火锅对话"))));
        assertEquals(Arrays.asList("川话阿强", "东北小美"), texts(preview, R.id.video_user));

        preview.findViewById(R.id.more).performClick();
        FilmListActivity films = startNext(preview, FilmListActivity.class);
        assertTrue(waitFor(() -> texts(films, R.id.title).size() == 2));
        // Only the two titles are checked, not their order.
        assertTrue(texts(films, R.id.title).containsAll(Arrays.asList("火锅对话·川话版", "火锅对话·东北版")));
    }

    @Test
    public void backOnTheLibraryTabAHotSourceIsDubbedAsHot() {
        SourceListActivity library = library(startApp(HomeActivity.class));
        assertTrue(waitFor(() -> find(library, R.id.txtSourceTitle, "火锅对话") != null));
        // Switching to the dubbed tab and back must restore the hot list's source type, so the dub
        // sends SOURCE_HOT.
        library.findViewById(R.id.tv_isvideo).performClick();
        library.findViewById(R.id.tv_video_database).performClick();
        ((View) find(library, R.id.txtSourceTitle, "火锅对话").getParent().getParent()).findViewById(R.id.dubbing).performClick();
        assertEquals(Config.SOURCE_HOT, Shadows.shadowOf(library).getNextStartedActivity().getIntExtra("source_type", 0));
    }

    @Test
    public void thePreviewOpensNoFilmListBeforeItHasLoaded() {
        SourceListActivity library = library(startApp(HomeActivity.class));
        assertTrue(waitFor(() -> find(library, R.id.txtSourceTitle, "火锅对话") != null));
        // With the server gone the preview's data never arrives, so its more button has nothing to
        // open.
        StandInServer.stop();
        ((View) find(library, R.id.txtSourceTitle, "火锅对话").getParent()).performClick();
        VideoPreviewActivity preview = startNext(library, VideoPreviewActivity.class);
        preview.findViewById(R.id.more).performClick();
        assertNull(Shadows.shadowOf(preview).getNextStartedActivity());
    }

    private static void downloaded(String id, String title) throws Exception {
        // Stands for a source already downloaded: a row in the local database keyed by its source
        // id.
        SourceDetailInfo info = new SourceDetailInfo();
        info.setSourceId(id);
        info.setSourceUserId("4");
        info.setTitle(title);
        DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getDao(SourceDetailInfo.class).create(info);
    }

    @Test
    public void deletingAFavouriteRemovesItOnTheServerAndLocally() throws Exception {
        signIn("13800000001", "123456");
        downloaded("101", "火锅对话");
        SourceListActivity library = library(startApp(HomeActivity.class));
        library.findViewById(R.id.tv_isvideo).performClick();
        // Two titles are listed; after the delete, only the one with id 103 is left among the
        // server's favourites.
        assertTrue(waitFor(() -> texts(library, R.id.txtSourceTitle).equals(Arrays.asList("早茶时间", "火锅对话"))));
        ((View) find(library, R.id.txtSourceTitle, "火锅对话").getParent()).performLongClick();
        // Confirms the delete in the dialog the long press opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        assertTrue(waitFor(() -> texts(library, R.id.txtSourceTitle).equals(Arrays.asList("早茶时间"))));
        assertEquals(Arrays.asList("103"), StandInServer.state().favorites.get("1"));
        // The local download row goes too, looked up by its source id.
        assertNull(DatabaseHelper.getHelper(library).getDao(SourceDetailInfo.class).queryForId("101"));
    }

    @Test
    public void offlineTheDubbedTabListsTheDownloadedSources() throws Exception {
        downloaded("102", "澡堂唠嗑");
        downloaded("103", "早茶时间");
        SourceListActivity library = library(startApp(HomeActivity.class));
        ConnectivityManager cm = (ConnectivityManager) library.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the tab must list what the local database holds instead of
        // asking the server.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        library.findViewById(R.id.tv_isvideo).performClick();
        // Read right after the click without waiting, since the local rows show at once.
        assertEquals(Arrays.asList("澡堂唠嗑", "早茶时间"), texts(library, R.id.txtSourceTitle));
        library.findViewById(R.id.tv_video_database).performClick();
        // The library tab has nothing to show offline, so its list is hidden.
        assertEquals(View.GONE, library.findViewById(R.id.list).getVisibility());
    }

    @Test
    public void theOwnerDeletesAnOwnSourceFromItsPreview() throws Exception {
        signIn("13800000001", "123456");
        SourceListActivity library = library(startApp(HomeActivity.class));
        assertTrue(waitFor(() -> find(library, R.id.txtSourceTitle, "我的家乡话") != null));
        ((View) find(library, R.id.txtSourceTitle, "我的家乡话").getParent()).performClick();
        VideoPreviewActivity preview = startNext(library, VideoPreviewActivity.class);
        // User 1 owns source 104, as the dub test above shows, so the preview's menu offers a
        // delete.
        Shadows.shadowOf(preview).clickMenuItem(R.id.action_more);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnDelete).performClick();
        assertTrue(waitFor(preview::isFinishing));
        // Finishing signals the delete went through, and the server no longer holds 104.
        assertNull(StandInServer.state().source("104"));
    }
}
