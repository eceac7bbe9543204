/*
 * User 1 uploads a dub of role 老板 of source 101 with an invite to user 2, and the film is stored
 * with status 2. Then user 2 signs in, walks from the mine tab through messages to the invites and
 * accepts. The entry screen fetches user 1's voice as the background, and user 2 records the other
 * role over it. The preview and upload then update that same film to status 0 with user 2's mix
 * and answer the invite. Sign-in, registered durations and the microphone must each be in place
 * before the screen that reads them.
 */
package com.ralrazo.yyshow.dubbing;

import android.content.Intent;
import android.view.View;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.entity.*;
import com.ralrazo.yyshow.ui.*;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.ui.home.mine.MessageActivity;
import com.ralrazo.yyshow.view.NewDubbingBottomView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import server.State;
import server.StandInServer;

import static org.junit.Assert.*;

/** User 1 invites user 2 to the other role of source 101; user 2 accepts from the invites, dubs over user 1's voice and uploads. */
public class CoopTest extends DubbingTestBase {

    @Test
    public void thePartnerDubsTheOtherRoleOverTheInvitersVoiceAndCompletesTheFilm() throws Exception {
        // user 1 uploads the role 老板 and invites user 2, as the preview's partner choice does
        signIn();
        // The film audio held by the server is written to a temp WAV, so the upload screen has a
        // real file to send as user 1's recording.
        byte[] voiceA = StandInServer.state().files.get("audio/film201.wav");
        File wavA = File.createTempFile("result", ".wav");
        Files.write(wavA.toPath(), voiceA);
        // Only role and coo_uid are set; the upload sends them with the film, and that is how the
        // server learns whom user 1 invited.
        DubbingExtraPara invite = new DubbingExtraPara();
        invite.setRole("老板");
        invite.setCoo_uid("2");
        SourceDetailInfo source = new SourceDetailInfo();
        source.setSourceId("101");
        source.setTitle("火锅对话");
        UploadAcitivty uploadA = Robolectric.buildActivity(UploadAcitivty.class, new Intent().putExtra("sourceDetailInfo", source)
                .putExtra("dubbingExtraPara", invite).putExtra("uploadPath", wavA.getPath())).setup().get();
        uploadA.findViewById(R.id.btnUpload).performClick();
        assertTrue(waitFor(uploadA::isFinishing));
        // Pops the intent of the home screen from the upload's queue of started activities, so it
        // can't be mistaken for a later screen.
        Shadows.shadowOf(uploadA).getNextStartedActivity(); // the home screen it goes back to
        // The server appends films, so the last one is the upload just made; this object is kept
        // and read again after the partner's upload.
        State.Film film = StandInServer.state().films.get(StandInServer.state().films.size() - 1);
        assertEquals(2, film.status);

        // user 2: mine → messages → co-op invites → accept
        signIn("13800000002", "654321");
        // Registered before the app starts, because the dubbing screen reads the length of the
        // source video and Robolectric can't decode it.
        duration(Common.SOURCE_DIR + "/101/101.mp4", 1000);
        HomeActivity home = startApp(HomeActivity.class);
        // Installed before any recording starts; noMicrophone in the base class removes it after
        // each test.
        microphone();
        home.findViewById(R.id.mineTab).performClick();
        // Runs one second of posted main-thread work, so the mine tab has finished setting up
        // before its msg button is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.msg).performClick();
        MessageActivity messages = startNext(home, MessageActivity.class);
        ((View) inRow(messages, "合作邀请", R.id.line).getParent()).performClick();
        CooperInviterActivity invites = startNext(messages, CooperInviterActivity.class);
        inRow(invites, "川话阿强", R.id.accept).performClick();

        // the entry fetches user 1's voice with the source; the other role is dubbed over it
        CushionActivity cushion = startNext(invites, CushionActivity.class);
        // The entry screen starts the dubbing screen only once its fetch has finished, so a
        // started intent marks the end of the download.
        assertTrue(waitFor(() -> Shadows.shadowOf(cushion).peekNextStartedActivity() != null));
        DubbingActivity dubbing = startNext(cushion, DubbingActivity.class);
        videoDuration(dubbing, 1000);
        record((NewDubbingBottomView) dubbing.findViewById(R.id.bottomView));
        DubbingPreviewActivity preview = startNext(dubbing, DubbingPreviewActivity.class);
        DubbingExtraPara para = (DubbingExtraPara) preview.getIntent().getSerializableExtra("dubbingExtraPara");
        // The partner gets the other role and coo_type 4; DubbingRolesTest sees 1 and 2 when one
        // user dubs both roles.
        assertEquals("顾客 4", para.getRole() + " " + para.getCoo_type());
        // The background handed to the preview holds exactly the bytes user 1 uploaded, so the
        // partner's voice is mixed over them.
        assertArrayEquals(voiceA, Files.readAllBytes(new File(para.getAudioPath()).toPath()));

        // the upload completes user 1's film with the mix and answers the invite
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.action_complete));
        assertTrue(waitFor(() -> Shadows.shadowOf(preview).peekNextStartedActivity() != null));
        UploadAcitivty upload = startNext(preview, UploadAcitivty.class);
        upload.findViewById(R.id.btnUpload).performClick();
        assertTrue(waitFor(upload::isFinishing));
        // film is the server's own object read before the partner acted, so these fields show the
        // partner's upload changing it in place.
        assertEquals("0 2", film.status + " " + film.coo_user_id);
        // coo_audio names the stored file of the partner's upload, and its bytes must equal the
        // mix the preview wrote.
        assertArrayEquals(Files.readAllBytes(new File(preview.getFilesDir(), "result.wav").toPath()), StandInServer.state().files.get(film.coo_audio));
        // A notice of type 5 for this film with status 1 shows that the invite was answered.
        assertTrue(StandInServer.state().notices.stream().anyMatch(n -> n.type == 5 && n.object_id.equals(film.film_id) && n.status == 1));
    }
}
