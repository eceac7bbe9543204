/*
 * Checks the signed-in user's own space. Editing the profile saves name, summary and gender on
 * StandInServer, and the space then shows the new name. Choosing a cover from the gallery and
 * cropping it stores a cover image on the server. Each started screen's result is handed back by
 * hand through back(), so the screen must have finished before back() is called.
 */
package com.ralrazo.yyshow.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.ui.*;
import com.ralrazo.yyshow.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;

import server.State;
import server.StandInServer;

import static org.junit.Assert.*;

/** Results of screens the space starts on its activity (1033 crop, 1034 profile) reach the space. */
public class ProfileTest extends MineTestBase {

    /**
     * Waits until the space shows the user's name from the server, so later steps start from a
     * loaded screen.
     */
    private static UserActivity ownSpace() throws Exception {
        signIn("13800000001", "123456");
        HomeActivity home = mineTab();
        UserActivity space = open(home, home.findViewById(R.id.to_space), UserActivity.class);
        assertTrue(waitFor(() -> text(space.findViewById(R.id.username)).contains("川话阿强")));
        return space;
    }

    /** Hands the finished screen's result back to the space, as the system does. */
    private static void back(UserActivity space, Activity done) {
        // A finished screen is what carries a result, so this fails early if the screen was left
        // open.
        assertTrue(done.isFinishing());
        // receiveResult finds the request code by the request intent, so done must have been built
        // from the intent the space started.
        Shadows.shadowOf(space).receiveResult(done.getIntent(), Shadows.shadowOf(done).getResultCode(), Shadows.shadowOf(done).getResultIntent());
    }

    @Test
    public void editTheOwnProfileAndTheSpaceShowsIt() throws Exception {
        UserActivity space = ownSpace();
        PersonalSpaceActivity profile = open(space, space.findViewById(R.id.userHead), PersonalSpaceActivity.class);
        ((EditText) profile.findViewById(R.id.et_name)).setText("川话阿强哥");
        ((EditText) profile.findViewById(R.id.et_summary)).setText("爱配家乡话");
        // Checking the male button is what makes gender 1 in the assertion below.
        profile.findViewById(R.id.rb_male).performClick();
        Shadows.shadowOf(profile).clickMenuItem(R.id.action_complete);
        // The profile screen finishes some time after the menu tap, not at once, hence the wait.
        assertTrue(waitFor(profile::isFinishing));
        State.User me = StandInServer.state().user("1");
        assertEquals("川话阿强哥 爱配家乡话 1", me.user_name + " " + me.summary + " " + me.gender);
        back(space, profile);
        assertTrue(waitFor(() -> text(space.findViewById(R.id.username)).contains("川话阿强哥")));
    }

    @Test
    public void changeTheCoverThroughTheGalleryAndTheCrop() throws Exception {
        UserActivity space = ownSpace();
        space.findViewById(R.id.cover).performClick();
        // The cover tap shows a popup; its item2 starts the pick whose intent is captured next.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item2).performClick();
        Intent pick = Shadows.shadowOf(space).getNextStartedActivity();
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        // The photo needs real bytes behind a file URI so the screens that follow have a file to
        // open.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Shadows.shadowOf(space).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The pick result makes the space start PhotoClipActivity, which is built here from that
        // start.
        PhotoClipActivity clip = startNext(space, PhotoClipActivity.class);
        Shadows.shadowOf(clip).clickMenuItem(R.id.action_complete);
        back(space, clip);
        // The cover reaches the server only after the crop result comes back, so the test waits
        // for cover_image to become non-empty.
        assertTrue(waitFor(() -> !StandInServer.state().user("1").cover_image.isEmpty()));
    }
}
