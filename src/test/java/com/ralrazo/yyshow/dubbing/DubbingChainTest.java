package com.ralrazo.yyshow.dubbing;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.entity.DubbingExtraPara;
import com.ralrazo.yyshow.entity.SourceDetailInfo;
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.ui.CushionActivity;
import com.ralrazo.yyshow.ui.DubbingActivity;
import com.ralrazo.yyshow.ui.DubbingPreviewActivity;
import com.ralrazo.yyshow.ui.SourceListActivity;
import com.ralrazo.yyshow.ui.UploadAcitivty;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.view.CircleVolumeButton;
import com.ralrazo.yyshow.view.NewDubbingBottomView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import server.State;
import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The whole chain from the app's start: home → more → library → a source → dub → preview and mix → upload. */
public class DubbingChainTest extends DubbingTestBase {

    @After
    public void noMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aSourceIsDownloadedDubbedMixedAndUploaded() throws Exception {
        signIn("13800000001", "123456");
        duration(Common.SOURCE_DIR + "/103/103.mp4", 1000);
        HomeActivity home = startApp(HomeActivity.class);
        // the microphone (probed by the splash screen) gives a sawtooth
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int n;

            @Override
            public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
                for (int i = 0; i < size / 2; i++, n++) {
                    short s = (short) (n % 200 * 100 - 10000);
                    b[offset + 2 * i] = (byte) s;
                    b[offset + 2 * i + 1] = (byte) (s >> 8);
                }
                return size / 2 * 2;
            }
        });

        home.findViewById(R.id.btn_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.source).performClick();
        SourceListActivity list = startNext(home, SourceListActivity.class);
        View root = list.getWindow().getDecorView();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the library opens its hot tab after 500 ms
        assertTrue(waitFor(() -> find(root, v -> v instanceof TextView && "早茶时间".equals(((TextView) v).getText().toString())) != null));
        View item = find(root, v -> v instanceof TextView && "早茶时间".equals(((TextView) v).getText().toString()));
        while (item.findViewById(R.id.dubbing) == null) item = (View) item.getParent();
        item.findViewById(R.id.dubbing).performClick();

        // the entry downloads the source and stores its row
        CushionActivity cushion = startNext(list, CushionActivity.class);
        assertTrue(waitFor(() -> Shadows.shadowOf(cushion).peekNextStartedActivity() != null));
        SourceDetailInfo info = DatabaseHelper.getHelper(cushion).getDao(SourceDetailInfo.class).queryForId("103");
        assertEquals("503", info.getAudio_id());
        assertArrayEquals(StandInServer.state().files.get("music/503.mp3"), Files.readAllBytes(CushionActivity.audioFile(info).toPath()));
        assertTrue(CushionActivity.videoFile(info).exists() && CushionActivity.srtFile(info).exists());

        // record: a countdown, then the microphone until the clip's end
        DubbingActivity dubbing = startNext(cushion, DubbingActivity.class);
        videoDuration(dubbing, 1000);
        NewDubbingBottomView bottom = (NewDubbingBottomView) dubbing.findViewById(R.id.bottomView);
        bottom.ivDubbing.performClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(waitFor(() -> bottom.btnComplete.isEnabled()));
        bottom.btnComplete.performClick();

        // the preview gets the recording; the mix holds voice × 50% and background × 150%
        DubbingPreviewActivity preview = startNext(dubbing, DubbingPreviewActivity.class);
        DubbingExtraPara para = (DubbingExtraPara) preview.getIntent().getSerializableExtra("dubbingExtraPara");
        short[] voice = samples(new File(para.getUserPath())), bg = samples(new File(para.getAudioPath()));
        assertEquals(22050, voice.length);
        assertEquals(-10000 + 199 * 100, voice[199]);
        ((CircleVolumeButton) preview.findViewById(R.id.dubbingSeekbar)).getOnProgressChangedListener().onProgressChanged(50);
        ((CircleVolumeButton) preview.findViewById(R.id.bgSeekbar)).getOnProgressChangedListener().onProgressChanged(150);
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.action_complete));
        assertTrue(waitFor(() -> Shadows.shadowOf(preview).peekNextStartedActivity() != null));
        File mixFile = new File(preview.getFilesDir(), "result.wav");
        short[] mix = samples(mixFile);
        assertEquals(voice.length, mix.length);
        for (int i = 0; i < mix.length; i++) {
            int s = voice[i] * 50 / 100 + (i < bg.length ? bg[i] * 150 / 100 : 0);
            assertEquals("sample " + i, Math.max(-32768, Math.min(32767, s)), mix[i]);
        }

        // the upload sends the mix and the film is listed on the server
        UploadAcitivty upload = startNext(preview, UploadAcitivty.class);
        upload.findViewById(R.id.btnUpload).performClick();
        assertTrue(waitFor(upload::isFinishing));
        State.Film film = StandInServer.state().films.get(StandInServer.state().films.size() - 1);
        assertEquals("1", film.user_id);
        assertEquals("103", film.source_id);
        assertEquals("早茶时间", film.title);
        assertArrayEquals(Files.readAllBytes(mixFile.toPath()), StandInServer.state().files.get(film.audio));
        assertNotNull(Shadows.shadowOf(upload).getNextStartedActivity());
    }
}
