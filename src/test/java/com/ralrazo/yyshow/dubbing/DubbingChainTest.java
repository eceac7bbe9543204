/*
 * Runs the whole dubbing chain from the app's start against the server's state, with source 103.
 * The home screen's more dialog opens the library, and a row's dubbing button opens the entry
 * screen. The entry screen downloads the video, subtitles and MP3 and stores the source row in the
 * database. The dubbing screen records one clip's length from the microphone, and the preview
 * mixes that recording over the downloaded MP3. The upload then sends the mix, and the test checks
 * the new film against the bytes on disk.
 */
package com.ralrazo.yyshow.dubbing;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.entity.*;
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.ui.*;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.view.*;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import server.State;
import server.StandInServer;

import static org.junit.Assert.*;

/** The whole chain from the app's start: home → more → library → a source → dub → preview and mix → upload. */
public class DubbingChainTest extends DubbingTestBase {

    @Test
    public void aSourceIsDownloadedDubbedMixedAndUploaded() throws Exception {
        signIn();
        // The length must be known before the dubbing screen opens the downloaded video, and 1000
        // ms makes the recording one second long.
        duration(Common.SOURCE_DIR + "/103/103.mp4", 1000);
        HomeActivity home = startApp(HomeActivity.class);
        microphone(); // the splash screen probes it
        home.findViewById(R.id.btn_more).performClick();
        // The latest dialog is the one the more button opened; its source item starts the library.
        ShadowDialog.getLatestDialog().findViewById(R.id.source).performClick();
        SourceListActivity list = startNext(home, SourceListActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the library opens its hot tab after 500 ms
        inRow(list, "早茶时间", R.id.dubbing).performClick();

        // the entry downloads the source and stores its row
        CushionActivity cushion = startNext(list, CushionActivity.class);
        // A started intent means the download is done, so the files and the stored row checked
        // next exist.
        assertTrue(waitFor(() -> Shadows.shadowOf(cushion).peekNextStartedActivity() != null));
        // The row is read back by id 103, the same source the upload later reports.
        SourceDetailInfo info = DatabaseHelper.getHelper(cushion).getDao(SourceDetailInfo.class).queryForId("103");
        assertArrayEquals(StandInServer.state().files.get("music/503.mp3"), Files.readAllBytes(CushionActivity.audioFile(info).toPath()));
        assertTrue(CushionActivity.videoFile(info).exists() && CushionActivity.srtFile(info).exists());

        DubbingActivity dubbing = startNext(cushion, DubbingActivity.class);
        videoDuration(dubbing, 1000);
        record((NewDubbingBottomView) dubbing.findViewById(R.id.bottomView));

        // the preview gets the recording and the source's MP3 background; the mix is as long as the recording
        DubbingPreviewActivity preview = startNext(dubbing, DubbingPreviewActivity.class);
        DubbingExtraPara para = (DubbingExtraPara) preview.getIntent().getSerializableExtra("dubbingExtraPara");
        // The microphone fills every byte with 0x10, so each little-endian sample reads 0x1010.
        // 22050 samples is one second at 22050 Hz, and checking the last one, index 22049, shows
        // the recording ran to the clip's end.
        short[] voice = samples(new File(para.getUserPath()));
        assertEquals(22050, voice.length);
        assertEquals(0x1010, voice[22049]);
        // With no music chosen, the background is the source's own downloaded MP3 path.
        assertEquals(CushionActivity.audioFile(info).getPath(), para.getAudioPath());
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.action_complete));
        assertTrue(waitFor(() -> Shadows.shadowOf(preview).peekNextStartedActivity() != null));
        File mixFile = new File(preview.getFilesDir(), "result.wav");
        // The mix has as many samples as the voice, whatever the MP3's length.
        assertEquals(voice.length, samples(mixFile).length);

        // the upload sends the mix and the film is listed on the server
        UploadAcitivty upload = startNext(preview, UploadAcitivty.class);
        upload.findViewById(R.id.btnUpload).performClick();
        assertTrue(waitFor(upload::isFinishing));
        // Films are appended, so the last one is this upload.
        State.Film film = StandInServer.state().films.get(StandInServer.state().films.size() - 1);
        // User 1 is the user that signIn logs in.
        assertEquals("1 103 早茶时间", film.user_id + " " + film.source_id + " " + film.title);
        assertArrayEquals(Files.readAllBytes(mixFile.toPath()), StandInServer.state().files.get(film.audio));
    }
}
