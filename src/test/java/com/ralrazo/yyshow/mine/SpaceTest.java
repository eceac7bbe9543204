/*
 * Covers user spaces. The own space from the mine tab lists three works and shows counts of works
 * and likes. On another user's space the follow button toggles, and its image and StandInServer's
 * relation change together. Film 206's status is set to 4 before sign-in; its cell then shows 合成失败
 * and can be deleted through a popup. The server state is changed before the space opens, so the
 * space's first load sees it.
 */
package com.ralrazo.yyshow.mine;

import android.view.View;
import android.widget.*;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.ui.UserActivity;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.util.JumpUtil;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

import static org.junit.Assert.*;

public class SpaceTest extends MineTestBase {

    @Test
    public void ownSpaceFromTheMineTabShowsTheUsersWorks() throws Exception {
        signIn("13800000001", "123456");
        HomeActivity home = mineTab();
        UserActivity space = open(home, home.findViewById(R.id.to_production_space), UserActivity.class);
        // The works grid is a StaggeredGridView, so rows() yields one view per cell. The three
        // cells must come in the order checked below.
        List<String> works = texts(rows((ListView) space.findViewById(R.id.staggeredGridView), 3));
        assertTrue(works.toString(), works.get(0).contains("早茶·私藏版") && works.get(1).contains("澡堂唠嗑·合作版")
                && works.get(2).contains("火锅对话·川话版"));
        // Each count is shown as the number, a newline, then the label, as in "3\n作品".
        assertTrue(waitFor(() -> text(space.findViewById(R.id.single_text)).contains("3\n作品")));
        assertTrue(text(space.findViewById(R.id.cooper_text)).contains("3\n喜欢")); // the films liked, as GET_MYLIKE lists them
    }

    @Test
    public void followAndUnfollowFromAnotherUsersSpace() throws Exception {
        // The follow checks use user 3 following user 2, so this sign-in must be the account
        // StandInServer knows as 3.
        signIn("13800000003", "111111");
        HomeActivity home = startApp(HomeActivity.class);
        // goUserSpace starts user 2's space from home. It is built and its looper run by hand, as
        // open() would do after a tap.
        JumpUtil.goUserSpace(home, "2");
        UserActivity space = startNext(home, UserActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(waitFor(() -> text(space.findViewById(R.id.username)).contains("东北小美")));
        ImageView follow = (ImageView) space.findViewById(R.id.follow_status);
        follow.performClick();
        // The button's drawable is the only visible follow state. Waiting on it covers the round
        // trip before the server relation is checked.
        assertTrue(waitFor(() -> drawable(follow) == R.drawable.all_button_followed));
        assertTrue(StandInServer.state().follows("3", "2"));
        follow.performClick();
        assertTrue(waitFor(() -> drawable(follow) == R.drawable.all_button_unfollow));
        assertFalse(StandInServer.state().follows("3", "2"));
    }

    @Test
    public void deleteAnOwnFailedWork() throws Exception {
        StandInServer.state().film("206").status = 4;
        signIn("13800000001", "123456");
        HomeActivity home = mineTab();
        UserActivity space = open(home, home.findViewById(R.id.to_space), UserActivity.class);
        ListView grid = (ListView) space.findViewById(R.id.staggeredGridView);
        // The failed work is the first of the three cells, the one that held 早茶·私藏版 in the works
        // listing.
        View failed = rows(grid, 3).get(0);
        assertTrue(text(failed).contains("合成失败"));
        // Tapping the failed cell shows a popup window, and its item1 leads to deletion of film
        // 206 on the server.
        failed.performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.item1).performClick();
        assertTrue(waitFor(() -> StandInServer.state().film("206") == null));
        // After the delete the grid rebuilds with two cells, and neither shows the removed title.
        assertFalse(texts(rows(grid, 2)).toString().contains("早茶·私藏版"));
    }
}
