/*
 * Gathers the helpers shared by the dubbing tests, on top of AppTestBase's signIn, startApp,
 * startNext, waitFor and find. Media lengths are registered by path for both the metadata
 * retriever and the media player, because Robolectric decodes nothing. A microphone source is
 * installed on demand and always cleared after each test, so it can't leak into the next one. WAV
 * samples are read after a fixed 44-byte header, list rows are located by their text, screen
 * results are returned by hand, and one recording runs through the bottom view.
 */
package com.ralrazo.yyshow.dubbing;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.VideoView;

import com.ralrazo.yyshow.AppTestBase;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.view.NewDubbingBottomView;

import org.junit.After;
import org.robolectric.Shadows;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** Helpers of the dubbing tests: sign-in, media the platform can't decode here, WAV samples, screens. */
abstract class DubbingTestBase extends AppTestBase {

    /** Logs seed user 1 in through the server's login route and stores them as the app does. */
    static void signIn() {
        // These are the credentials of seed user 1, whose id the tests check as "1".
        signIn("13800000001", "123456");
    }

    /** The platform can't decode media under Robolectric: tell its retriever and player a file's duration. */
    static void duration(String path, int ms) {
        // Both must know the length: the retriever serves metadata queries and the player serves
        // playback.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    @After
    public void noMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    /** The microphone gives samples of 0x1010. */
    static void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
                // Every byte is 0x10, so each 16-bit sample is 0x1010 whatever the byte order;
                // returning size reports every requested byte as read.
                Arrays.fill(b, offset, offset + size, (byte) 0x10);
                return size;
            }
        });
    }

    /** A screen's video knows its clip's length once prepared. */
    static void videoDuration(Activity activity, int ms) {
        Shadows.shadowOf((VideoView) activity.findViewById(R.id.videoView)).setDuration(ms);
    }

    /** The 16-bit samples of a mono WAV (44-byte header). */
    static short[] samples(File wav) throws Exception {
        byte[] b = Files.readAllBytes(wav.toPath());
        // The sample count is (length − 44) / 2, dropping any odd trailing byte; for example, a
        // 44144-byte file holds 22050 samples.
        short[] s = new short[(b.length - 44) / 2];
        // WAV data is little-endian, so the byte order must be set before the bytes are read as
        // shorts.
        ByteBuffer.wrap(b, 44, s.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    /** The view {@code id} of the list row that shows {@code text}, once the screen shows it. */
    static View inRow(Activity a, String text, int id) {
        // Lists fill in asynchronously, so the test waits until the text is on screen.
        assertTrue(waitFor(() -> find(a, 0, text) != null));
        View row = find(a, 0, text);
        while (row.findViewById(id) == null) row = (View) row.getParent();
        return row.findViewById(id);
    }

    /** Feeds the result that {@code from} set back to the screen that started it. */
    static void returnResult(Activity to, Activity from) {
        // The result code is always RESULT_OK, whatever from set; only its result intent is passed
        // on.
        Shadows.shadowOf(to).receiveResult(from.getIntent(), Activity.RESULT_OK, Shadows.shadowOf(from).getResultIntent());
    }

    /** Records on the dubbing screen until the clip's end (the first time after a countdown), then opens the preview. */
    static void record(NewDubbingBottomView bottom) {
        bottom.ivDubbing.performClick();
        // Four seconds of main-thread time cover the first recording's countdown and the
        // one-second clip.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(waitFor(() -> bottom.btnComplete.isEnabled()));
        // Completing the recording is what starts the preview.
        bottom.btnComplete.performClick();
    }
}
