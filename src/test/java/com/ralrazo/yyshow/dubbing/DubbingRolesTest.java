package com.ralrazo.yyshow.dubbing;

import android.content.Intent;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.DubbingExtraPara;
import com.ralrazo.yyshow.entity.SourceDetailInfo;
import com.ralrazo.yyshow.ui.CushionActivity;
import com.ralrazo.yyshow.ui.DubbingActivity;
import com.ralrazo.yyshow.ui.DubbingPreviewActivity;
import com.ralrazo.yyshow.view.NewDubbingBottomView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A two-role source in the dubbing screen, opened as the entry opens it once the source is downloaded. */
public class DubbingRolesTest extends DubbingTestBase {

    @Test
    public void theUserDubsOneRoleThenTheOtherOverTheFirstMix() throws Exception {
        signIn("13800000001", "123456");
        SourceDetailInfo info = new SourceDetailInfo();
        info.setSourceId("101");
        info.setTitle("火锅对话");
        info.setSrt_id("101");
        info.setAudio_id("501");
        info.setAudio_url(StandInServer.state().base + "files/music/501.mp3");
        CushionActivity.sourceDir(info).mkdirs();
        Files.write(CushionActivity.videoFile(info).toPath(), new byte[16]);
        Files.write(CushionActivity.srtFile(info).toPath(), StandInServer.state().source("101").srt.getBytes("UTF-8"));
        Files.write(CushionActivity.audioFile(info).toPath(), StandInServer.state().files.get("music/501.mp3"));
        duration(CushionActivity.videoFile(info).getPath(), 1000);
        DubbingActivity dubbing = Robolectric.buildActivity(DubbingActivity.class,
                new Intent().putExtra("sourceDetailInfo", info).putExtra("source_type", 1235)).setup().get();
        videoDuration(dubbing, 1000);
        NewDubbingBottomView bottom = (NewDubbingBottomView) dubbing.findViewById(R.id.bottomView);

        // the role is chosen first, then recorded
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(dubbing.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.role1_tv).performClick();
        bottom.ivDubbing.performClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(waitFor(() -> bottom.btnComplete.isEnabled()));
        bottom.btnComplete.performClick();
        DubbingPreviewActivity preview = startNext(dubbing, DubbingPreviewActivity.class);
        DubbingExtraPara first = (DubbingExtraPara) preview.getIntent().getSerializableExtra("dubbingExtraPara");
        assertEquals("老板", first.getRole());
        assertEquals(1, first.getCoo_type());

        // "我自己配": the first mix comes back as the background of the other role
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.action_complete));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        assertTrue(preview.isFinishing());
        DubbingPreviewTest.returnResult(dubbing, preview);
        assertFalse(bottom.btnComplete.isEnabled());
        bottom.ivDubbing.performClick();
        assertTrue(waitFor(() -> bottom.btnComplete.isEnabled()));
        bottom.btnComplete.performClick();
        DubbingExtraPara second = (DubbingExtraPara) startNext(dubbing, DubbingPreviewActivity.class)
                .getIntent().getSerializableExtra("dubbingExtraPara");
        assertEquals("顾客", second.getRole());
        assertEquals(2, second.getCoo_type());
        assertEquals(new File(preview.getFilesDir(), "result.wav").getPath(), second.getAudioPath());
        assertEquals(22050, samples(new File(second.getUserPath())).length);
    }
}
