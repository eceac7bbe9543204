package com.ralrazo.yyshow.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.ui.CompositeActivity;
import com.ralrazo.yyshow.ui.CooperInviterActivity;
import com.ralrazo.yyshow.ui.CushionActivity;
import com.ralrazo.yyshow.ui.VideoDetailActivity;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.ui.home.mine.MessageActivity;
import com.ralrazo.yyshow.ui.util.SystemMsgActivity;
import com.ralrazo.yyshow.view.SwipePintinterestBar;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import server.State;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessagesTest extends MineTestBase {

    private static ListView swipeList(Activity a) {
        return ((SwipePintinterestBar<?>) a.findViewById(R.id.swipeList)).getStaggeredGridView();
    }

    private static List<View> messageRows(MessageActivity messages) {
        return rows((ListView) messages.findViewById(R.id.listview), 6);
    }

    private static MessageActivity messages() throws Exception {
        signIn("13800000001", "123456");
        HomeActivity home = mineTab();
        return open(home, home.findViewById(R.id.msg), MessageActivity.class);
    }

    @Test
    public void messagesListByTypeAndOpenTheLikesAndTheSystemNotices() throws Exception {
        MessageActivity messages = messages();
        List<String> names = new ArrayList<>();
        for (String row : texts(messageRows(messages))) names.add(row.split(" ")[0]);
        assertEquals("[喜欢, 评论, 分享, 回帖, 合作邀请, 系统通知]", names.toString());
        assertTrue(text(messageRows(messages).get(0)).endsWith("东北小美喜欢了你的作品 1 "));

        CompositeActivity likes = open(messages, messageRows(messages).get(0), CompositeActivity.class);
        View like = rows(swipeList(likes), 1).get(0);
        assertTrue(text(like), text(like).startsWith("东北小美 ") && text(like).contains("东北小美喜欢了你的作品"));
        like.performClick();
        Intent film = Shadows.shadowOf(likes).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("201", film.getStringExtra("filmId"));

        SystemMsgActivity system = open(messages, messageRows(messages).get(5), SystemMsgActivity.class);
        assertTrue(text(rows((ListView) system.findViewById(R.id.listview), 1).get(0)).contains("欢迎来配家乡话！"));
    }

    private static void invite(String id, String sourceId) {
        State.Notice n = new State.Notice();
        n.id = id;
        n.type = 5;
        n.user_id = "1";
        n.from_user_id = "2";
        n.source_id = sourceId;
        n.content = "一起来合作" + id;
        n.date = "2024-05-0" + id.charAt(2) + " 10:00:00";
        StandInServer.state().notices.add(n);
    }

    @Test
    public void coOpInvitesAcceptIntoDubbingAndDelete() throws Exception {
        invite("801", "102");
        invite("802", "103");
        MessageActivity messages = messages();
        CooperInviterActivity invites = open(messages, messageRows(messages).get(4), CooperInviterActivity.class);
        ListView list = swipeList(invites);
        List<View> rows = rows(list, 2);
        assertTrue(texts(rows).toString(), text(rows.get(0)).contains("一起来合作802") && text(rows.get(0)).contains("早茶"));

        rows.get(1).findViewById(R.id.accept).performClick();
        Intent dub = Shadows.shadowOf(invites).getNextStartedActivity();
        assertEquals(CushionActivity.class.getName(), dub.getComponent().getClassName());
        assertEquals("102", dub.getStringExtra("sourceId"));
        assertEquals("4", dub.getStringExtra("sourceUserId"));

        rows.get(0).findViewById(R.id.delete).performClick();
        assertTrue(waitFor(() -> rows(list).size() == 1));
        assertTrue(StandInServer.state().notices.stream().noneMatch(n -> n.id.equals("802")));
    }
}
