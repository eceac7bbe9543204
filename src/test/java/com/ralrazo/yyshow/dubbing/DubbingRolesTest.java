/*
 * Writes the files of source 101 where CushionActivity's path helpers put them, with subtitles and
 * MP3 from the server, then opens the dubbing screen directly. The first role is picked from the
 * popup and recorded, giving role 老板 and coo_type 1 in the preview. Completing and choosing
 * btnSubmit returns the preview's result to the dubbing screen. The second role is then recorded
 * over the first mix, with coo_type 2 and result.wav as the background.
 */
package com.ralrazo.yyshow.dubbing;

import android.content.Intent;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.*;
import com.ralrazo.yyshow.ui.*;
import com.ralrazo.yyshow.view.NewDubbingBottomView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;

import server.StandInServer;

import static org.junit.Assert.*;

/** A two-role source in the dubbing screen, opened as the entry opens it once source 101 is downloaded. */
public class DubbingRolesTest extends DubbingTestBase {

    @Test
    public void theUserDubsOneRoleThenTheOtherOverTheFirstMix() throws Exception {
        signIn();
        SourceDetailInfo info = new SourceDetailInfo();
        info.setSourceId("101");
        info.setSrt_id("101");
        info.setAudio_id("501");
        // The URL uses the server's base, although the MP3 is already written to disk below.
        info.setAudio_url(StandInServer.state().base + "files/music/501.mp3");
        CushionActivity.sourceDir(info).mkdirs();
        Files.write(CushionActivity.videoFile(info).toPath(), new byte[16]);
        // The subtitles are the server's text for source 101 in UTF-8; their roles fill the popup.
        Files.write(CushionActivity.srtFile(info).toPath(), StandInServer.state().source("101").srt.getBytes("UTF-8"));
        Files.write(CushionActivity.audioFile(info).toPath(), StandInServer.state().files.get("music/501.mp3"));
        duration(CushionActivity.videoFile(info).getPath(), 1000);
        DubbingActivity dubbing = Robolectric.buildActivity(DubbingActivity.class, new Intent().putExtra("sourceDetailInfo", info)).setup().get();
        videoDuration(dubbing, 1000);
        NewDubbingBottomView bottom = (NewDubbingBottomView) dubbing.findViewById(R.id.bottomView);
        // Runs posted work so the role popup is showing before one of its roles is clicked.
        ShadowLooper.idleMainLooper(); // the role is chosen first
        Shadows.shadowOf(dubbing.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.role1_tv).performClick();
        record(bottom);
        DubbingPreviewActivity preview = startNext(dubbing, DubbingPreviewActivity.class);
        DubbingExtraPara first = (DubbingExtraPara) preview.getIntent().getSerializableExtra("dubbingExtraPara");
        assertEquals("老板 1", first.getRole() + " " + first.getCoo_type());

        // "我自己配": the first mix comes back as the background of the other role
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.action_complete));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        // Feeds the preview's result back with RESULT_OK, which hands the first mix to the dubbing
        // screen.
        returnResult(dubbing, preview);
        // The complete button stays disabled until a new recording is made.
        assertTrue(!bottom.btnComplete.isEnabled());
        record(bottom);
        DubbingExtraPara second = (DubbingExtraPara) startNext(dubbing, DubbingPreviewActivity.class).getIntent().getSerializableExtra("dubbingExtraPara");
        assertEquals("顾客 2 " + new File(preview.getFilesDir(), "result.wav"), second.getRole() + " " + second.getCoo_type() + " " + second.getAudioPath());
        // The second recording is again one second, 22050 samples at 22050 Hz.
        assertEquals(22050, samples(new File(second.getUserPath())).length);
    }
}
