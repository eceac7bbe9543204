/*
 * Checks user 1's fans and follows lists, both opened from the mine tab of one home activity. Each
 * list shows the expected people. The follow icon changes with the tap, and StandInServer's
 * relation changes with it.
 */
package com.ralrazo.yyshow.search;

import android.app.Activity;
import android.view.View;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.ui.RelationActivity;
import com.ralrazo.yyshow.ui.home.HomeActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RelationTest extends SearchTestBase {

    /**
     * The follow icon is looked up inside the parent of the name view, so it belongs to that
     * person's row.
     */
    static View followOf(Activity a, String name) {
        return ((View) find(a, R.id.tv_user_name, name).getParent()).findViewById(R.id.iv_follow);
    }

    @Test
    public void fansAndFollowsListTheRightPeopleAndFollowThere() {
        signIn("13800000001", "123456");
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.mineTab).performClick();
        waitFor(() -> home.findViewById(R.id.fans) != null);
        home.findViewById(R.id.fans).performClick();
        final RelationActivity fans = startNext(home, RelationActivity.class);
        assertTrue(waitFor(() -> texts(fans, R.id.tv_user_name).size() == 2));
        // The names are compared as sets, so row order is not part of the check.
        assertEquals(new HashSet<>(Arrays.asList("东北小美", "粤语阿辉")), new HashSet<>(texts(fans, R.id.tv_user_name)));
        assertEquals(R.drawable.all_button_followeach, drawable(followOf(fans, "东北小美")));
        assertEquals(R.drawable.all_button_unfollow, drawable(followOf(fans, "粤语阿辉")));
        // 粤语阿辉 starts on all_button_unfollow and becomes all_button_followeach once user 1 follows
        // user 3. On this list that icon tracks whether user 1 follows the fan back.
        followOf(fans, "粤语阿辉").performClick();
        assertTrue(waitFor(() -> drawable(followOf(fans, "粤语阿辉")) == R.drawable.all_button_followeach));
        assertTrue(StandInServer.state().follows("1", "3"));

        home.findViewById(R.id.attention).performClick();
        final RelationActivity follows = startNext(home, RelationActivity.class);
        assertTrue(waitFor(() -> texts(follows, R.id.tv_user_name).size() == 3));
        assertEquals(new HashSet<>(Arrays.asList("东北小美", "官方素材君", "粤语阿辉")), new HashSet<>(texts(follows, R.id.tv_user_name)));
        // 官方素材君 is followed but is not a fan and shows all_button_followed. 东北小美, who is both,
        // shows all_button_followeach and turns to all_button_unfollow when unfollowed.
        assertEquals(R.drawable.all_button_followed, drawable(followOf(follows, "官方素材君")));
        followOf(follows, "东北小美").performClick();
        assertTrue(waitFor(() -> drawable(followOf(follows, "东北小美")) == R.drawable.all_button_unfollow));
        assertFalse(StandInServer.state().follows("1", "2"));
        // The second tap follows again, leaving the relation from 1 to 2 as it was before the
        // test.
        followOf(follows, "东北小美").performClick();
        assertTrue(waitFor(() -> drawable(followOf(follows, "东北小美")) == R.drawable.all_button_followeach));
        assertTrue(StandInServer.state().follows("1", "2"));
    }
}
