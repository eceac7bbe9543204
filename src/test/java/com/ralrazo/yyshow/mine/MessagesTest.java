/*
 * Checks the message centre opened from the mine tab. Its list holds one row per notice type in a
 * fixed order. The likes row opens a grid whose entry starts the liked film, and the last row
 * opens the system notices. Co-operation invites can be accepted into dubbing or deleted. The
 * invite test adds its notices to StandInServer's state before signing in, so they are present
 * when the invite list first loads.
 */
package com.ralrazo.yyshow.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.ui.*;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.ui.home.mine.MessageActivity;
import com.ralrazo.yyshow.ui.util.SystemMsgActivity;
import com.ralrazo.yyshow.view.SwipePintinterestBar;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;

import server.State;
import server.StandInServer;

import static org.junit.Assert.*;

public class MessagesTest extends MineTestBase {

    /**
     * The likes and invite screens keep their list inside a SwipePintinterestBar. Its staggered
     * grid is the ListView that rows() walks cell by cell.
     */
    private static ListView swipeList(Activity a) {
        return ((SwipePintinterestBar<?>) a.findViewById(R.id.swipeList)).getStaggeredGridView();
    }

    /** Rows of the message list: types 1-5 and 8 (6 and 7 are dropped). */
    private static View message(MessageActivity messages, int row) {
        // Every call waits for all six rows, so an index always names the same type: 0 is likes, 4
        // is invites, 5 is system notices.
        return rows((ListView) messages.findViewById(R.id.listview), 6).get(row);
    }

    private static MessageActivity messages() throws Exception {
        signIn("13800000001", "123456");
        HomeActivity home = mineTab();
        return open(home, home.findViewById(R.id.msg), MessageActivity.class);
    }

    private static Intent started(Activity a, Class<?> type) {
        // Takes the next intent off the shadow's queue, so two calls on the same activity return
        // two successive starts.
        Intent i = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void messagesListByTypeAndOpenTheLikesAndTheSystemNotices() throws Exception {
        MessageActivity messages = messages();
        String names = "";
        // Keeps the text before each row's first space, which is the type name. A comma follows
        // every name, so the expected string ends in one.
        for (String row : texts(rows((ListView) messages.findViewById(R.id.listview), 6))) names += row.split(" ")[0] + ",";
        assertEquals("喜欢,评论,分享,回帖,合作邀请,系统通知,", names);
        // The likes row's text ends with the like notice's content followed by its count, 1.
        assertTrue(text(message(messages, 0)).endsWith("东北小美喜欢了你的作品 1 "));

        CompositeActivity likes = open(messages, message(messages, 0), CompositeActivity.class);
        View like = rows(swipeList(likes), 1).get(0);
        assertTrue(text(like), text(like).startsWith("东北小美 ") && text(like).contains("东北小美喜欢了你的作品"));
        like.performClick();
        assertEquals("201", started(likes, VideoDetailActivity.class).getStringExtra("filmId"));

        SystemMsgActivity system = open(messages, message(messages, 5), SystemMsgActivity.class);
        assertTrue(text(rows((ListView) system.findViewById(R.id.listview), 1).get(0)).contains("欢迎来配家乡话！"));
    }

    @Test
    public void coOpInvitesAcceptIntoDubbingAndDelete() throws Exception {
        // Two type-5 invites are added, for sources 102 and 103. The day in each date is the last
        // digit of the source id, so the 103 invite is one day later than the 102 invite.
        for (String source : new String[]{"102", "103"}) {
            State.Notice n = new State.Notice();
            // The ids come out as "8102" and "8103"; the deletion check looks for the second.
            n.id = "8" + source;
            n.type = 5;
            n.user_id = "1";
            n.from_user_id = "2";
            n.source_id = source;
            n.content = "一起来合作" + source;
            n.date = "2024-05-0" + source.charAt(2) + " 10:00:00";
            StandInServer.state().notices.add(n);
        }
        MessageActivity messages = messages();
        CooperInviterActivity invites = open(messages, message(messages, 4), CooperInviterActivity.class);
        List<View> rows = rows(swipeList(invites), 2);
        // The later-dated 103 invite is the first row, and it also shows 早茶 from its source.
        assertTrue(texts(rows).toString(), text(rows.get(0)).contains("一起来合作103") && text(rows.get(0)).contains("早茶"));

        // Accepting the second row, the 102 invite, must start CushionActivity with sourceId 102
        // and sourceUserId 4.
        rows.get(1).findViewById(R.id.accept).performClick();
        Intent dub = started(invites, CushionActivity.class);
        assertEquals("102 4", dub.getStringExtra("sourceId") + " " + dub.getStringExtra("sourceUserId"));

        rows.get(0).findViewById(R.id.delete).performClick();
        // The grid is read again until one cell is left. Then the server must no longer hold
        // notice 8103.
        assertTrue(waitFor(() -> rows(swipeList(invites)).size() == 1));
        assertTrue(StandInServer.state().notices.stream().noneMatch(n -> n.id.equals("8103")));
    }
}
