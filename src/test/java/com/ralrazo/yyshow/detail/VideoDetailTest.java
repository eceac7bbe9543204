/*
 * Tests a film's detail screen, reached by tapping TITLE in the home screen's hot list. It covers
 * the film's comments and posting a new one, a Qzone share and a Weibo share that each raise the
 * share count on screen and on the server, and the message shown when the server no longer has the
 * film. Each test reads the screen through the comment list's adapter and checks StandInServer's
 * stored state.
 */
package com.ralrazo.yyshow.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrazo.yyshow.AppTestBase;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.ui.VideoDetailActivity;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.view.SwipePintinterestBar;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.Supplier;

import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VideoDetailTest extends AppTestBase {
    private static final String TITLE = "火锅对话·川话版";

    /** Starts the app and opens the film titled TITLE from the home hot list. */
    private static VideoDetailActivity openFilm(Runnable beforeClick) {
        HomeActivity home = startApp(HomeActivity.class);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
        View[] row = new View[1];
        assertTrue(waitFor(() -> (row[0] = rowOf(list)) != null));
        beforeClick.run();
        row[0].performClick();
        return startNext(home, VideoDetailActivity.class);
    }

    private static View rowOf(RecyclerView list) {
        // Only attached children are searched, so the film must be among the rows already laid
        // out. Rows without a title view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if (title != null && TITLE.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String shown(VideoDetailActivity detail) {
        // Covers every adapter row, on screen or not, including the one that holds the film's
        // title.
        return adapterText(((SwipePintinterestBar<?>) detail.findViewById(R.id.commentList)).getStaggeredGridView());
    }

    @Test
    public void showsTheFilmAndItsCommentsAndStoresANewComment() throws Exception {
        signIn("13800000002", "654321");
        VideoDetailActivity detail = openFilm(() -> { });
        assertTrue(waitFor(() -> shown(detail).contains("笑死我了，微辣！")));
        String shown = shown(detail);
        // The title and the count line are read from the same list as the comments.
        assertTrue(shown, shown.contains(TITLE) && shown.contains("川话阿强") && shown.contains("评论 (2)"));

        ((EditText) detail.findViewById(R.id.editContent)).setText("东北也来一个");
        detail.findViewById(R.id.btnSend).performClick();
        // After sending, both the new text and a count of 3 must show.
        assertTrue(waitFor(() -> shown(detail).contains("东北也来一个") && shown(detail).contains("评论 (3)")));
        // The server stores the new comment with target "f201" by user "2".
        assertTrue(StandInServer.state().comments.stream().anyMatch(c ->
                c.target.equals("f201") && c.user_id.equals("2") && c.content.equals("东北也来一个")));
    }

    @Test
    public void aShareToQzoneIsCountedOnTheServerAndOnScreen() throws Exception {
        signIn("13800000002", "654321");
        VideoDetailActivity detail = openFilm(() -> { });
        // The server's starting count of 3 must be on screen first, so the later 4 is a real
        // increment.
        assertTrue(waitFor(() -> detail.shareCount.getText().toString().equals("3")));
        detail.findViewById(R.id.share).performClick();
        Shadows.shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.qzone).performClick();
        assertTrue(waitFor(() -> detail.shareCount.getText().toString().equals("4")));
        // The server's share_count must match the 4 shown on screen.
        assertEquals(4, StandInServer.state().film("201").share_count);
    }

    @Test
    public void aWeiboShareSignsInSendsTheTextWithTheCoverAndIsCounted() throws Exception {
        signIn("13800000002", "654321");
        VideoDetailActivity detail = openFilm(() -> { });
        assertTrue(waitFor(() -> detail.shareCount.getText().toString().equals("3")));
        detail.findViewById(R.id.share).performClick();
        // The supplier re-reads the latest popup on every call, because the newest popup changes
        // during the Weibo flow.
        Supplier<View> popup = () -> Shadows.shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView();
        popup.get().findViewById(R.id.sina).performClick();
        weiboGrants("2.00wbtoken", "5001");
        // After the grant, the test waits until the newest popup holds the confirm button.
        assertTrue(waitFor(() -> popup.get().findViewById(R.id.confirmshare) != null));
        ((EditText) popup.get().findViewById(R.id.share_content)).setText("好看 ");
        popup.get().findViewById(R.id.confirmshare).performClick();
        assertTrue(waitFor(() -> detail.shareCount.getText().toString().equals("4")));
        Map<String, Object> status = StandInServer.state().weibo.get(0);
        // The status text is the typed text followed by the film's video address under the
        // server's files/ path.
        assertEquals("好看 " + StandInServer.state().base + "files/" + StandInServer.state().film("201").video, status.get("text"));
        // The uploaded picture must equal temp.png in Common.TEMP_DIR byte for byte. It is looked
        // up by its address with the base and files/ prefix cut off.
        assertArrayEquals(Files.readAllBytes(new File(Common.TEMP_DIR, "temp.png").toPath()),
                StandInServer.state().files.get(status.get("original_pic").toString().replace(StandInServer.state().base + "files/", "")));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFilmTheServerNoLongerHasShowsTheServersMessage() {
        // Film 201 is removed after the list has shown it, so the detail request finds nothing.
        // The test expects the server's message as a toast and the screen finishing.
        VideoDetailActivity detail = openFilm(() -> StandInServer.state().films.removeIf(f -> f.film_id.equals("201")));
        assertTrue(waitFor(() -> "作品不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(detail.isFinishing());
    }
}
