package com.ralrazo.yyshow.library;

import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.SearchSourceHistory;
import com.ralrazo.yyshow.entity.SourceDetailInfo;
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.ui.FilmListActivity;
import com.ralrazo.yyshow.ui.SearchSourceActivity;
import com.ralrazo.yyshow.ui.SourceListActivity;
import com.ralrazo.yyshow.ui.VideoPreviewActivity;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.view.SearchBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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
        List<String> fresh = Arrays.asList("我的家乡话", "早茶时间", "澡堂唠嗑", "火锅对话");
        assertTrue(waitFor(() -> texts(library, R.id.txtSourceTitle).equals(fresh)));
    }

    @Test
    public void aSearchFindsASourceByKeywordAndKeepsTheHistory() throws Exception {
        SourceListActivity library = library(startApp(HomeActivity.class));
        library.findViewById(R.id.img_search).performClick();
        SearchSourceActivity search = startNext(library, SearchSourceActivity.class);
        SearchBar bar = (SearchBar) search.findViewById(R.id.searchBar);
        bar.getClearEditText().setText("澡堂");
        bar.getBtnSearch().performClick();
        assertTrue(waitFor(() -> texts(search, R.id.txtSourceTitle).equals(Arrays.asList("澡堂唠嗑"))));
        assertEquals(9, (int) StandInServer.state().source_hotwords.get("澡堂"));

        bar.getClearEditText().performClick();
        assertEquals(Arrays.asList("澡堂"), texts(search, R.id.item));
        assertEquals(1, DatabaseHelper.getHelper(search).getDao(SearchSourceHistory.class).countOf());
    }

    @Test
    public void thePreviewShowsTheSourceAndItsFilms() {
        SourceListActivity library = library(startApp(HomeActivity.class));
        assertTrue(waitFor(() -> find(library, R.id.txtSourceTitle, "火锅对话") != null));
        ((android.view.View) find(library, R.id.txtSourceTitle, "火锅对话").getParent()).performClick();
        VideoPreviewActivity preview = startNext(library, VideoPreviewActivity.class);
        assertTrue(waitFor(() -> texts(preview, R.id.sourcename).equals(Arrays.asList("火锅对话"))));
        assertEquals(Arrays.asList("川话阿强", "东北小美"), texts(preview, R.id.video_user));

        preview.findViewById(R.id.more).performClick();
        FilmListActivity films = startNext(preview, FilmListActivity.class);
        assertTrue(waitFor(() -> texts(films, R.id.title).size() == 2));
        assertTrue(texts(films, R.id.title).containsAll(Arrays.asList("火锅对话·川话版", "火锅对话·东北版")));
    }
}
