package com.ralrazo.yyshow.dubbing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.entity.DubbingExtraPara;
import com.ralrazo.yyshow.entity.SourceDetailInfo;
import com.ralrazo.yyshow.ui.AddCooperActivity;
import com.ralrazo.yyshow.ui.AddNewBGMActivity;
import com.ralrazo.yyshow.ui.ClipBGMActivity;
import com.ralrazo.yyshow.ui.DubbingPreviewActivity;
import com.ralrazo.yyshow.ui.UploadAcitivty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The preview of a dub of one role of a two-role source, as the dubbing screen opens it. */
public class DubbingPreviewTest extends DubbingTestBase {

    static Intent previewOf(String sourceId, DubbingExtraPara para) throws Exception {
        File dir = new File(Common.SOURCE_DIR, sourceId);
        dir.mkdirs();
        para.setVideoPath(new File(dir, sourceId + ".mp4").getPath());
        para.setUserPath(new File(dir, "record.wav").getPath());
        Files.write(new File(para.getVideoPath()).toPath(), new byte[16]);
        short[] voice = new short[22050];
        Arrays.fill(voice, (short) 2000);
        Files.write(new File(para.getUserPath()).toPath(), wav(voice));
        duration(para.getVideoPath(), 1000);
        SourceDetailInfo info = new SourceDetailInfo();
        info.setSourceId(sourceId);
        info.setTitle("火锅对话");
        return new Intent().putExtra("sourceDetailInfo", info).putExtra("dubbingExtraPara", para).putExtra("source_type", 1234);
    }

    /** Feeds the result that {@code from} set back to the screen that started it. */
    static void returnResult(Activity to, Activity from) {
        Shadows.shadowOf(to).receiveResult(from.getIntent(), Activity.RESULT_OK, Shadows.shadowOf(from).getResultIntent());
    }

    @Test
    public void musicAndAPartnerAreChosenAndComeBackToThePreview() throws Exception {
        signIn("13800000001", "123456");
        DubbingExtraPara para = new DubbingExtraPara();
        para.setCoo_type(1);
        para.setRole("老板");
        DubbingPreviewActivity preview = Robolectric.buildActivity(DubbingPreviewActivity.class, previewOf("101", para)).setup().get();
        videoDuration(preview, 1000);

        // new music: a common one is downloaded, then a part as long as the video is clipped
        preview.findViewById(R.id.imgAddNewBGM).performClick();
        AddNewBGMActivity addBgm = startNext(preview, AddNewBGMActivity.class);
        duration(Common.MUSIC_DIR + "/欢快小调.mp3", 1500);
        View root = addBgm.getWindow().getDecorView();
        assertTrue(waitFor(() -> find(root, v -> v instanceof TextView && "欢快小调".equals(((TextView) v).getText().toString())) != null));
        View row = find(root, v -> v instanceof TextView && "欢快小调".equals(((TextView) v).getText().toString()));
        while (row.findViewById(R.id.btnDownload) == null) row = (View) row.getParent();
        row.findViewById(R.id.btnDownload).performClick();
        assertTrue(waitFor(() -> addBgm.findViewById(R.id.btnRight).isEnabled()));
        addBgm.findViewById(R.id.btnRight).performClick();
        ClipBGMActivity clip = startNext(addBgm, ClipBGMActivity.class);
        ((SeekBar) clip.findViewById(R.id.seekbar)).setProgress(200);
        clip.findViewById(R.id.btnRight).performClick();
        returnResult(addBgm, clip);
        returnResult(preview, addBgm);
        File clipped = new File(Common.SOURCE_DIR, "101/clipaudio.mp3");
        short[] music = samples(Files.write(File.createTempFile("music", ".wav").toPath(), StandInServer.state().files.get("music/601.mp3")).toFile());
        // from frame 4 (200 ms of 46.4 ms frames), 22 frames: the video's second rounded up to whole frames
        assertArrayEquals(Arrays.copyOfRange(music, 4 * 1024, 26 * 1024), samples(clipped));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.bgSeekbar).getVisibility());

        // done: invite a partner, who comes back with the upload
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.action_complete));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        AddCooperActivity cooper = startNext(preview, AddCooperActivity.class);
        View list = cooper.getWindow().getDecorView();
        assertTrue(waitFor(() -> find(list, v -> v instanceof TextView && "东北小美".equals(((TextView) v).getText().toString())) != null));
        View partner = find(list, v -> v instanceof TextView && "东北小美".equals(((TextView) v).getText().toString()));
        while (partner.findViewById(R.id.socialstatus) == null) partner = (View) partner.getParent();
        partner.findViewById(R.id.socialstatus).performClick();
        returnResult(preview, cooper);
        UploadAcitivty upload = startNext(preview, UploadAcitivty.class);
        DubbingExtraPara sent = (DubbingExtraPara) upload.getIntent().getSerializableExtra("dubbingExtraPara");
        assertEquals("2", sent.getCoo_uid());
        assertEquals("东北小美", sent.getCoo_uname());
        assertEquals(clipped.getPath(), sent.getAudioPath());
    }
}
