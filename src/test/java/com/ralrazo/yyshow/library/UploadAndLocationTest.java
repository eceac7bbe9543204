/*
 * Runs two longer flows with a signed-in user. A video picked from the gallery is trimmed,
 * uploaded and then found first in the library's new list. A city chosen by hand is saved, sent to
 * the server, and the near page reloads. The uploaded bytes are parsed with mp4parser, so the
 * cut's length and first key frame are checked in the file itself.
 */
package com.ralrazo.yyshow.library;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.googlecode.mp4parser.MemoryDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.ui.LocationActivity;
import com.ralrazo.yyshow.ui.SourceListActivity;
import com.ralrazo.yyshow.ui.VideoClipAcitivty;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.util.SettingUtil;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.State;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UploadAndLocationTest extends LibraryTestBase {

    @Test
    public void aPickedVideoBecomesASourceAndListsInTheLibrary() throws Exception {
        signIn("13800000001", "123456");
        HomeActivity home = startApp(HomeActivity.class);
        // 30 s of H.264 (25 fps, a key frame every 1 s) and AAC, made once with Debian's ffmpeg
        File video = new File(home.getCacheDir(), "picked.mp4");
        Files.copy(getClass().getResourceAsStream("/video30s.mp4"), video.toPath());
        // Robolectric reads no real media, so the duration the clip screen asks for is registered
        // for this path.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");

        more(home, R.id.upload);
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1027, picker.requestCode);
        // Hands the picker's result back as if the user had chosen the copied file.
        Shadows.shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        VideoClipAcitivty clip = startNext(home, VideoClipAcitivty.class);
        ((SeekBar) clip.findViewById(R.id.seek_start)).setProgress(5000);
        ((SeekBar) clip.findViewById(R.id.seek_end)).setProgress(20000);
        ((TextView) clip.findViewById(R.id.title)).setText("我的川话片段");
        // The range set above, 5000 to 20000 ms, is 15 s, which the server records as 00:15.
        clip.findViewById(R.id.upload).performClick();
        assertTrue(waitFor(clip::isFinishing));

        State.Source s = StandInServer.state().sources.get(StandInServer.state().sources.size() - 1);
        assertEquals("我的川话片段", s.title);
        assertEquals("00:15", s.video_time);
        // Parses the bytes the server stored for this source.
        Movie cut = MovieCreator.build(new MemoryDataSourceImpl(StandInServer.state().files.get(s.video)));
        assertEquals(2, cut.getTracks().size());
        for (Track t : cut.getTracks()) { // 00:05–00:20, cut from the key frame at 00:05: 15 s within one frame
            double scale = t.getTrackMetaData().getTimescale();
            // The tolerance is one sample's duration, for example 1/25 s on the video track, so
            // the length must be 15 s to the frame.
            assertEquals(15, t.getDuration() / scale, t.getSampleDurations()[0] / scale);
            // A missing sync-sample table means every sample is a key frame; otherwise the first
            // sample must be one.
            assertTrue(t.getSyncSamples() == null || t.getSyncSamples()[0] == 1);
        }
        // The temporary clip file is gone once the upload is done.
        assertFalse(new File(clip.getCacheDir(), "clip.mp4").exists());
        SourceListActivity library = library(home);
        library.findViewById(R.id.ll_new).performClick();
        assertTrue(waitFor(() -> texts(library, R.id.txtSourceTitle).indexOf("我的川话片段") == 0));
    }

    @Test
    public void choosingACityStoresItsCoordinatesAndReloadsTheNearPage() throws Exception {
        signIn("13800000001", "123456");
        HomeActivity home = startApp(HomeActivity.class);
        // Gives the home screen two seconds of posted work before the location button is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(waitFor(() -> texts(home, R.id.btnLocation).size() == 1));
        home.findViewById(R.id.btnLocation).performClick();
        LocationActivity location = startNext(home, LocationActivity.class);
        choose(location, "广东省");
        choose(location, "广州市");
        assertTrue(location.isFinishing());
        // Robolectric does not pass a finished activity's result back on its own, so it is handed
        // to the home screen here.
        Shadows.shadowOf(home).receiveResult(location.getIntent(), Shadows.shadowOf(location).getResultCode(),
                Shadows.shadowOf(location).getResultIntent());

        assertEquals("23.1291", home.getSharedPreferences(SettingUtil.DIALECTSHOW, 0).getString("latitude", ""));
        // The chosen city also reaches the server as the user's local code.
        assertTrue(waitFor(() -> "440100".equals(StandInServer.state().user("1").local_code)));
        List<String> near = Arrays.asList("早茶·粤语版", "火锅对话·川话版", "澡堂唠嗑·合作版", "澡堂唠嗑·原味", "火锅对话·东北版");
        View page = (View) home.findViewById(R.id.noLocationContainer).getParent();
        assertTrue(waitFor(() -> {
            // Lays out on each poll so the reloaded rows exist before their titles are read.
            laidOut(home);
            return texts(page, R.id.title).equals(near);
        }));
    }

    private static void choose(LocationActivity location, String name) {
        ListView list = (ListView) location.findViewById(R.id.list);
        TextView row = find(location, android.R.id.text1, name);
        // Clicks as the list itself would, with the row's own position, so the item listener
        // receives the chosen name.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }
}
