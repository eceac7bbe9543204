/*
 * Exercises the drafts screen reached from the mine tab. A draft row and its small files are
 * written before any screen starts. The test then checks four things: the row shows the draft's
 * date, tapping the row previews the draft's video, the upload button starts UploadAcitivty with
 * the draft's user path and source, and a confirmed long-press removes the database row, the user
 * file and the list. savedDraft() must run before drafts(), because drafts() waits for the mine
 * tab to count exactly one draft.
 */
package com.ralrazo.yyshow.mine;

import android.content.*;
import android.view.View;
import android.widget.*;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.*;
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.ui.*;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.ui.home.mine.DraftActivity;
import com.ralrazo.yyshow.util.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class DraftsTest extends MineTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    /** A dub of source 101 saved to the drafts as the app saves one: files copied by StaticTools, a row in the ORM. */
    private Draft savedDraft() throws Exception {
        signIn("13800000001", "123456");
        File video = new File(app.getFilesDir(), "101.mp4"), voice = new File(app.getFilesDir(), "voice.wav");
        // The three bytes only make the files exist for infoToDraft; later checks look only at
        // paths and at whether the user file still exists.
        for (File f : new File[]{video, voice}) Files.write(f.toPath(), new byte[]{1, 2, 3});
        SourceDetailInfo info = new SourceDetailInfo();
        info.setSourceId("101");
        info.setSourceUserId("4");
        Draft draft = StaticTools.infoToDraft(new DubbingExtraPara(video.getPath(), "", "", voice.getPath(), 0), info, "火锅对话",
                app, "1", voice.getPath());
        // The row goes straight through the DAO before any activity is built, which is what lets
        // drafts() wait for a count of one.
        DatabaseHelper.getHelper(app).getDao(Draft.class).create(draft);
        return draft;
    }

    private static DraftActivity drafts() {
        HomeActivity home = mineTab();
        // The count text must become exactly "1 ", trailing space included. Otherwise the
        // assertion fails rather than opening a screen whose list is still empty.
        assertTrue(waitFor(() -> text(home.findViewById(R.id.draft_count)).equals("1 ")));
        return open(home, home.findViewById(R.id.draft), DraftActivity.class);
    }

    @Test
    public void aSavedDraftListsPreviewsGoesToUploadAndDeletes() throws Exception {
        Draft draft = savedDraft();
        SettingUtil.setPlaySet(app, 1025);
        DraftActivity drafts = drafts();
        ListView list = (ListView) drafts.findViewById(R.id.listview);
        // rows(list, 1) fails unless exactly one item view appears.
        View row = rows(list, 1).get(0);
        assertTrue(text(row).contains(draft.getDate()));

        list.performItemClick(row, 0, 0);
        DraftPreviewActivity preview = startNext(drafts, DraftPreviewActivity.class);
        assertEquals(draft.getVideoPath(), Shadows.shadowOf((VideoView) preview.findViewById(R.id.videoView)).getVideoPath());
        preview.onBackPressed();
        assertTrue(preview.isFinishing());

        // row came from the adapter's getView with no convertView, so it is a separate view that
        // is not attached to the list. Its upload button still carries whatever listener the
        // adapter bound.
        row.findViewById(R.id.upload).performClick();
        Intent upload = Shadows.shadowOf(drafts).getNextStartedActivity();
        assertEquals(UploadAcitivty.class.getName(), upload.getComponent().getClassName());
        assertTrue(upload.getBooleanExtra("fromdraft", false));
        assertEquals(draft.getUserPath(), upload.getStringExtra("uploadPath"));
        assertEquals("101", ((SourceDetailInfo) upload.getSerializableExtra("sourceDetailInfo")).getSourceId());

        // The long-click listener is called directly instead of through a touch, which passes
        // position 0 and this row.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        // The latest dialog is the delete confirmation. Its submit button must remove all three
        // things checked next: the database row, the user file and the hidden empty-state view.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals(0, DatabaseHelper.getHelper(app).getDao(Draft.class).countOf());
        assertFalse(new File(draft.getUserPath()).exists());
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.nodraft).getVisibility());
    }
}
