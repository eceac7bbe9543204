/*
 * Sets up source 101 on disk with a 16-byte video and the server's film audio as the recording,
 * then opens the preview directly. A common MP3 is downloaded and clipped from 200 ms, and the
 * clip is checked byte for byte against whole frames of the file and decoded with an outside
 * mpg123 process. Dragging the voice knob sets its progress. The two volumes are then set through
 * their listeners, the mix is checked sample by sample, and the partner chosen from the dialog
 * rides along to the upload. The results of the clip and music screens must be returned in the
 * order the screens were opened.
 */
package com.ralrazo.yyshow.dubbing;

import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.entity.*;
import com.ralrazo.yyshow.ui.*;
import com.ralrazo.yyshow.view.CircleVolumeButton;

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
        // The video only has to exist, since its length is registered by path rather than decoded.
        Files.write(new File(para.getVideoPath()).toPath(), new byte[16]);
        Files.write(new File(para.getUserPath()).toPath(), StandInServer.state().files.get("audio/film201.wav"));
        duration(para.getVideoPath(), 1000);
        SourceDetailInfo info = new SourceDetailInfo();
        info.setSourceId("101");
        DubbingPreviewActivity preview = Robolectric.buildActivity(DubbingPreviewActivity.class,
                new Intent().putExtra("sourceDetailInfo", info).putExtra("dubbingExtraPara", para)).setup().get();
        videoDuration(preview, 1000);

        // new music: a common MP3 is downloaded (the platform is told its decoded length), then a part as long as the video is clipped
        preview.findViewById(R.id.imgAddNewBGM).performClick();
        AddNewBGMActivity addBgm = startNext(preview, AddNewBGMActivity.class);
        File music = new File(Common.MUSIC_DIR, "欢快小调.mp3"), clipped = new File(dir, "clipaudio.mp3");
        // The length in ms is the decoded sample count times 1000 / 22050; for example, 44100
        // samples gives 2000. It is registered before the download, so the clip screen can read
        // it.
        duration(music.getPath(), decode(StandInServer.state().files.get("music/601.mp3")).length * 1000 / 22050);
        inRow(addBgm, "欢快小调", R.id.btnDownload).performClick();
        // btnRight is enabled only once the download has finished.
        assertTrue(waitFor(() -> addBgm.findViewById(R.id.btnRight).isEnabled()));
        addBgm.findViewById(R.id.btnRight).performClick();
        ClipBGMActivity clipping = startNext(addBgm, ClipBGMActivity.class);
        ((SeekBar) clipping.findViewById(R.id.seekbar)).setProgress(200);
        clipping.findViewById(R.id.btnRight).performClick();
        // The innermost screen is answered first: the clip goes back to the music screen, and that
        // screen's choice goes back to the preview.
        returnResult(addBgm, clipping);
        returnResult(preview, addBgm);
        // whole frames of 576 samples at 22050 Hz, from frame 7 (200 ms), 39 of them (the video's second rounded up); the first
        // frame of the file is its Info frame, the others 182 bytes or 183 padded (56 kbps)
        byte[] mp3 = Files.readAllBytes(music.toPath()), clip = Files.readAllBytes(clipped.toPath());
        int from = 0;
        // Skips 8 frames, the Info frame and audio frames 0 to 6. Each frame is 182 bytes plus the
        // padding bit, which is bit 1 of header byte 2, so with no padding from ends at 8 × 182 =
        // 1456.
        for (int frame = 0; frame < 8; frame++) from += 182 + (mp3[from + 2] >> 1 & 1);
        assertArrayEquals(Arrays.copyOfRange(mp3, from, from + clip.length), clip);
        short[] clipMusic = decode(clip);
        // 39 × 576 = 22464 samples, a little over the 22050 of one second.
        assertEquals(39 * 576, clipMusic.length);

        // a drag from straight above the voice knob's centre, 23.6° anticlockwise: 120° − 23.6° of the 240° sweep
        CircleVolumeButton voice = (CircleVolumeButton) preview.findViewById(R.id.dubbingSeekbar);
        Rect knob = new Rect();
        voice.getGlobalVisibleRect(knob);
        // The drag starts at the top of the knob's circle and ends on the same circle, turned
        // anticlockwise from straight up.
        float r = voice.getWidth() / 2f;
        double turned = Math.toRadians(90 + 23.6);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, knob.centerX(), knob.centerY() - r, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
                knob.centerX() + r * (float) Math.cos(turned), knob.centerY() - r * (float) Math.sin(turned), 0));
        assertEquals(80, voice.getProgress());

        // done: the mix holds the decoded clip at the music's volume (the voice is turned off), silent past its end
        ((CircleVolumeButton) preview.findViewById(R.id.dubbingSeekbar)).getOnProgressChangedListener().onProgressChanged(0);
        ((CircleVolumeButton) preview.findViewById(R.id.bgSeekbar)).getOnProgressChangedListener().onProgressChanged(150);
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.action_complete));
        // The dialog appears after the mix is written, so result.wav is complete when it is read.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        short[] mix = samples(new File(preview.getFilesDir(), "result.wav"));
        for (int i = 0; i < mix.length; i++) {
            // The expected value is the clip sample × 150 / 100 with integer truncation, for
            // example 1001 gives 1501; every sample past the clip's end is 0.
            assertEquals("sample " + i, i < clipMusic.length ? clipMusic[i] * 150 / 100 : 0, mix[i]);
        }

        // and invites a partner, who comes back with the upload
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        AddCooperActivity cooper = startNext(preview, AddCooperActivity.class);
        inRow(cooper, "东北小美", R.id.socialstatus).performClick();
        returnResult(preview, cooper);
        // The upload's parameters carry the chosen partner, and the background path is the clipped
        // music, not the full download.
        DubbingExtraPara sent = (DubbingExtraPara) startNext(preview, UploadAcitivty.class).getIntent().getSerializableExtra("dubbingExtraPara");
        assertEquals("2 东北小美 " + clipped, sent.getCoo_uid() + " " + sent.getCoo_uname() + " " + sent.getAudioPath());
    }

    /** The 16-bit samples of an MP3 as Debian's mpg123 decodes it (mono here). */
    private static short[] decode(byte[] mp3) throws Exception {
        File in = File.createTempFile("music", ".mp3"), wav = File.createTempFile("decoded", ".wav");
        Files.write(in.toPath(), mp3);
        // -q silences mpg123 and -w writes a WAV, which samples reads after its 44-byte header;
        // any nonzero exit code fails the test.
        assertEquals(0, new ProcessBuilder("mpg123", "-q", "-w", wav.getPath(), in.getPath()).inheritIO().start().waitFor());
        return samples(wav);
    }
}
