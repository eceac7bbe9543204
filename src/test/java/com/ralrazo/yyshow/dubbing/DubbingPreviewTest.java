package com.ralrazo.yyshow.dubbing;

import android.content.Intent;
import android.widget.SeekBar;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.entity.*;
import com.ralrazo.yyshow.ui.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import server.StandInServer;

import static org.junit.Assert.*;

/** The preview of a dub of one role of source 101 (no music of its own here), as the dubbing screen opens it. */
public class DubbingPreviewTest extends DubbingTestBase {

    @Test
    public void musicAndAPartnerAreChosenAndComeBackToThePreview() throws Exception {
        signIn();
        File dir = new File(Common.SOURCE_DIR, "101");
        dir.mkdirs();
        DubbingExtraPara para = new DubbingExtraPara(new File(dir, "101.mp4").getPath(), "", "", new File(dir, "record.wav").getPath(), 1);
        Files.write(new File(para.getVideoPath()).toPath(), new byte[16]);
        Files.write(new File(para.getUserPath()).toPath(), StandInServer.state().files.get("music/502.mp3"));
        duration(para.getVideoPath(), 1000);
        SourceDetailInfo info = new SourceDetailInfo();
        info.setSourceId("101");
        DubbingPreviewActivity preview = Robolectric.buildActivity(DubbingPreviewActivity.class,
                new Intent().putExtra("sourceDetailInfo", info).putExtra("dubbingExtraPara", para)).setup().get();
        videoDuration(preview, 1000);

        // new music: a common one is downloaded, then a part as long as the video is clipped
        preview.findViewById(R.id.imgAddNewBGM).performClick();
        AddNewBGMActivity addBgm = startNext(preview, AddNewBGMActivity.class);
        duration(Common.MUSIC_DIR + "/欢快小调.mp3", 1500);
        inRow(addBgm, "欢快小调", R.id.btnDownload).performClick();
        assertTrue(waitFor(() -> addBgm.findViewById(R.id.btnRight).isEnabled()));
        addBgm.findViewById(R.id.btnRight).performClick();
        ClipBGMActivity clip = startNext(addBgm, ClipBGMActivity.class);
        ((SeekBar) clip.findViewById(R.id.seekbar)).setProgress(200);
        clip.findViewById(R.id.btnRight).performClick();
        returnResult(addBgm, clip);
        returnResult(preview, addBgm);
        File clipped = new File(dir, "clipaudio.mp3"), music = File.createTempFile("music", ".wav");
        Files.write(music.toPath(), StandInServer.state().files.get("music/601.mp3"));
        // from frame 4 (200 ms in frames of 1024 samples), 22 frames: the video's second rounded up
        assertArrayEquals(Arrays.copyOfRange(samples(music), 4 * 1024, 26 * 1024), samples(clipped));

        // done: invite a partner, who comes back with the upload
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.action_complete));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        AddCooperActivity cooper = startNext(preview, AddCooperActivity.class);
        inRow(cooper, "东北小美", R.id.socialstatus).performClick();
        returnResult(preview, cooper);
        DubbingExtraPara sent = (DubbingExtraPara) startNext(preview, UploadAcitivty.class).getIntent().getSerializableExtra("dubbingExtraPara");
        assertEquals("2 东北小美 " + clipped, sent.getCoo_uid() + " " + sent.getCoo_uname() + " " + sent.getAudioPath());
    }
}
