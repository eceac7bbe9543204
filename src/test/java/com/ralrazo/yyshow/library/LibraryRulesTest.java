/*
 * Checks two rules of the material library. The clip screen keeps its trimmed range within three
 * minutes, with the ends moving together. A list adapter fills a recycled row from its own item.
 */
package com.ralrazo.yyshow.library;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.SearchSourceListAdapter;
import com.ralrazo.yyshow.entity.SourceList;
import com.ralrazo.yyshow.ui.VideoClipAcitivty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class LibraryRulesTest extends LibraryTestBase {

    @Test
    public void theClipKeepsAtMostThreeMinutesAndTheEndsFollowEachOther() {
        // ShadowMediaMetadataRetriever reports 200000 ms (3:20) for this path without any file
        // being read.
        ShadowMediaMetadataRetriever.addMetadata("/tmp/long.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "200000");
        VideoClipAcitivty clip = Robolectric.buildActivity(VideoClipAcitivty.class,
                new Intent().putExtra("videoPath", "/tmp/long.mp4")).setup().get();
        SeekBar start = (SeekBar) clip.findViewById(R.id.seek_start), end = (SeekBar) clip.findViewById(R.id.seek_end);
        assertEquals(VideoClipAcitivty.MAX_TIME, end.getProgress());
        end.setProgress(200000);
        // Moving the end to 200000 pulls the start to 200000 − 180000 = 20000, keeping the range
        // at three minutes.
        assertEquals(20000, start.getProgress());
        start.setProgress(195000);
        // Moving the start to 195000 leaves the end at the video's end, a 5 s range.
        assertEquals(200000, end.getProgress());
        assertEquals("03:15 - 03:20　共00:05", ((TextView) clip.findViewById(R.id.clip_time)).getText().toString());
        ((TextView) clip.findViewById(R.id.title)).setText("短片");
        // A title is filled in first, so an empty title plays no part in the toast below, which
        // comes from the 5 s length.
        clip.findViewById(R.id.upload).performClick();
        assertEquals(clip.getString(R.string.clip_too_short), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecycledRowShowsItsOwnGenderIcons() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SearchSourceListAdapter adapter = new SearchSourceListAdapter(activity, true, null);
        adapter.updateListView(Arrays.asList(new Gson().fromJson("{\"gender\":4}", SourceList.class),
                new Gson().fromJson("{\"gender\":3}", SourceList.class)));
        FrameLayout parent = new FrameLayout(activity);
        // Row 0's view is passed back as the convert view for row 1. The icon must therefore come
        // from row 1's gender 3, not from row 0's.
        ImageView boy = (ImageView) adapter.getView(1, adapter.getView(0, null, parent), parent).findViewById(R.id.imgBoy);
        assertEquals(R.drawable.all_icon_male, drawable(boy));
    }
}
