/*
 * Tests the community section end to end against StandInServer. It covers opening a post with its
 * picture and replies, replying, writing a post with text and a picked picture, putting a chosen
 * film into a post, and paging through the user's films. Helpers open the community tab, wait for
 * its fragment, and find a list row by its title before climbing to the clickable row. Each test
 * then checks both the screen and the server's stored state.
 */
package com.ralrazo.yyshow.community;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrazo.yyshow.AppTestBase;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.span.ClickableImageSpan;
import com.ralrazo.yyshow.span.FilmImageSpan;
import com.ralrazo.yyshow.ui.PostChoosePreviewActivity;
import com.ralrazo.yyshow.ui.PostChooseVideoActivity;
import com.ralrazo.yyshow.ui.PostDetailActivity;
import com.ralrazo.yyshow.ui.PostingActivity;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.view.RichEditTextNew;
import com.ralrazo.yyshow.view.SwipePintinterestBar;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import server.StandInServer;
import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that the one-column post list shows several posts at once. */
@Config(qualifiers = "h1000dp")
public class PostTest extends AppTestBase {

    /**
     * Clicking the tab only starts showing the fragment, so communityRoot has to wait for it.
     */
    private static HomeActivity community() {
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.communityTab).performClick();
        return home;
    }

    private static ListView list(View root, int id) {
        return ((SwipePintinterestBar<?>) root.findViewById(id)).getStaggeredGridView();
    }

    /** The row on screen whose title is title, once the list shows it. */
    private static View row(ListView list, String title) {
        // A one-slot array carries the row out of the lambda, which may only capture effectively
        // final locals. It ends up holding the result of the last, successful check.
        View[] found = new View[1];
        assertTrue(waitFor(() -> (found[0] = clickableRow(list, title)) != null));
        return found[0];
    }

    /** The clickable row holding a title view with that text. */
    private static View clickableRow(View list, String title) {
        View v = find(list, R.id.title, title);
        // Returns the title view itself or its first ancestor that has a click listener, and null
        // when no visible title matches.
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View communityRoot(HomeActivity home) {
        // The fragment is found by the tag it was added under. It can appear only after queued
        // transactions run, so the looper is pumped until it does.
        assertTrue(waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("社区") != null));
        return home.getSupportFragmentManager().findFragmentByTag("社区").getView();
    }

    private static PostDetailActivity openPost301() {
        HomeActivity home = community();
        row(list(communityRoot(home), R.id.swipeList), "东北话十级考试").performClick();
        // startNext also asserts that the click opened PostDetailActivity.
        return startNext(home, PostDetailActivity.class);
    }

    private static String replies(PostDetailActivity post) {
        // adapterText renders every reply, not just the ones on screen.
        return adapterText(list(post.getWindow().getDecorView(), R.id.replyList));
    }

    @Test
    public void aPostOpensWithItsTextItsPictureAndItsReplies() {
        PostDetailActivity post = openPost301();
        RichEditTextNew content = (RichEditTextNew) post.findViewById(R.id.content);
        // Exactly one ClickableImageSpan means the post's picture has been placed into the text.
        assertTrue(waitFor(() -> content.getText().getSpans(0, content.length(), ClickableImageSpan.class).length == 1));
        assertTrue(content.getText().toString().startsWith("谁来挑战“嘎哈呢”？"));
        assertTrue(waitFor(() -> replies(post).contains("我先来！")));
    }

    @Test
    public void aReplyIsStoredAndListed() throws Exception {
        signIn("13800000001", "123456");
        PostDetailActivity post = openPost301();
        ((EditText) post.findViewById(R.id.editContent)).setText("嘎哈呢！");
        post.findViewById(R.id.btnSend).performClick();
        assertTrue(waitFor(() -> replies(post).contains("嘎哈呢！")));
        // The server must hold a reply with target "t301" from user id "1".
        assertTrue(StandInServer.state().comments.stream().anyMatch(c -> c.target.equals("t301") && c.user_id.equals("1")));
    }

    private static PostingActivity posting(HomeActivity home) {
        communityRoot(home).findViewById(R.id.toPost).performClick();
        return startNext(home, PostingActivity.class);
    }

    @Test
    public void aNewPostWithTextAndAPictureAppearsInTheCommunityList() throws Exception {
        signIn("13800000002", "654321");
        HomeActivity home = community();
        PostingActivity posting = posting(home);
        RichEditTextNew content = (RichEditTextNew) posting.findViewById(R.id.content);
        content.setText("东北的早上好");
        posting.findViewById(R.id.addImage).performClick();
        // The add-image button starts an ACTION_PICK. The test answers it with a temporary file
        // holding the server's post picture bytes, so no gallery is involved.
        Intent pick = shadowOf(posting).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = File.createTempFile("pick", ".png");
        Files.write(png.toPath(), StandInServer.state().files.get("img/post301.png"));
        shadowOf(posting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        posting.findViewById(R.id.send).performClick();
        assertTrue(waitFor(posting::isFinishing));

        // The new post is taken to be the last one in the server's list.
        State.Post post = StandInServer.state().posts.get(StandInServer.state().posts.size() - 1);
        // The stored content keeps the typed text, then a newline, then an image tag whose address
        // lies under the server's files/post/ path. The content itself serves as the assertion
        // message.
        assertTrue(post.content, post.content.startsWith("东北的早上好\n[/img:" + HttpConfig.BASE_URL + "files/post/"));
        assertEquals(1, post.files.size());
        ((SwipePintinterestBar<?>) communityRoot(home).findViewById(R.id.swipeList)).setRefreshing();
        assertTrue(waitFor(() -> adapterText(list(communityRoot(home), R.id.swipeList)).contains("东北的早上好")));
        assertFalse(adapterText(list(communityRoot(home), R.id.swipeList)).contains("[/")); // the tags are the detail's alone
    }

    @Test
    public void aChosenFilmPutsItsCardInThePost() throws Exception {
        signIn("13800000001", "123456");
        PostingActivity posting = posting(community());
        posting.findViewById(R.id.addFilm).performClick();
        PostChooseVideoActivity chooser = startNext(posting, PostChooseVideoActivity.class);
        // Half a second of looper time lets the chooser start loading its list.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        row(list(chooser.getWindow().getDecorView(), R.id.swipeList), "火锅对话·川话版").performClick();
        // peekNextStartedActivity leaves the intent queued, so startNext below can still claim it.
        assertTrue(waitFor(() -> shadowOf(chooser).peekNextStartedActivity() != null));
        PostChoosePreviewActivity preview = startNext(chooser, PostChoosePreviewActivity.class);
        preview.findViewById(R.id.btnSelect).performClick();
        // Results are handed back by hand, one hop at a time. The preview's result reaches the
        // chooser first, which sets its own result; only then is the chooser's result read for the
        // posting screen.
        shadowOf(chooser).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(posting).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        Spanned text = ((RichEditTextNew) posting.findViewById(R.id.content)).getText();
        // The film appears in the text as a tag with its id, owner id and title, and the text
        // holds exactly one FilmImageSpan.
        assertTrue(text.toString(), text.toString().contains("[/fid:201,fuid:1,title:火锅对话·川话版/]"));
        assertEquals(1, text.getSpans(0, text.length(), FilmImageSpan.class).length);
    }

    @Test
    public void myFilmsPageOnBelowTheSmallestFilmIdShown() throws Exception {
        signIn("13800000001", "123456");
        // Adds 25 films with ids 300 to 324, all owned by user "1". id % 60 gives 0 to 24, so
        // every date and title differs.
        for (int id = 300; id < 325; id++) {
            State.Film f = new State.Film();
            f.film_id = "" + id;
            f.user_id = "1";
            f.title = f.date = "2024-06-01 00:00:" + id % 60;
            StandInServer.state().films.add(f);
        }
        PostingActivity posting = posting(community());
        posting.findViewById(R.id.addFilm).performClick();
        PostChooseVideoActivity chooser = startNext(posting, PostChooseVideoActivity.class);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ListView list = list(chooser.getWindow().getDecorView(), R.id.swipeList);
        // getCount counts rows, not films; 10 rows is the first page.
        assertTrue(waitFor(() -> list.getCount() == 10));
        for (int i = 0; i < 10; i++) {
            // Each pass scrolls by one list height and pumps the looper, so reaching the end can
            // request the next page.
            list.scrollListBy(list.getHeight());
            ShadowLooper.idleMainLooper();
        }
        // 20 films, then the 8 below the smallest id: 14 rows of two
        assertTrue(waitFor(() -> list.getCount() == 14));
    }
}
