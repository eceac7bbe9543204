/*
 * Opens the upload screen with a mix of random bytes for source 104 and a typed title, as the
 * preview would. One test uploads a mix of exactly two segments and checks that the server stored
 * every byte. The other leaves the screen and checks that a draft for user 1 holds the mix and
 * that no film was sent.
 */
package com.ralrazo.yyshow.dubbing;

import android.content.Intent;
import android.widget.EditText;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.*;
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.ui.UploadAcitivty;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import server.State;
import server.StandInServer;

import static org.junit.Assert.*;

/** The upload screen as the preview opens it, with the mix of a dub of source 104. */
public class UploadTest extends DubbingTestBase {
    /**
     * These are the bytes written as the mix, kept so they can be compared with what the server or
     * the draft holds.
     */
    private byte[] mix;

    private UploadAcitivty open(int size) throws Exception {
        signIn();
        mix = new byte[size];
        // Seed 7 gives the same bytes on every run.
        new Random(7).nextBytes(mix);
        File file = File.createTempFile("result", ".wav");
        Files.write(file.toPath(), mix);
        SourceDetailInfo info = new SourceDetailInfo();
        info.setSourceId("104");
        info.setTitle("我的家乡话");
        UploadAcitivty upload = Robolectric.buildActivity(UploadAcitivty.class, new Intent().putExtra("sourceDetailInfo", info)
                .putExtra("dubbingExtraPara", new DubbingExtraPara()).putExtra("uploadPath", file.getPath())).setup().get();
        ((EditText) upload.findViewById(R.id.etTitle)).setText("家乡话·测试");
        return upload;
    }

    @Test
    public void everyChunkOfAnExactMultipleOfTheSegmentSizeIsSent() throws Exception {
        // 2 × 256 × 1024 bytes is two full segments with no partial last chunk.
        UploadAcitivty upload = open(2 * 256 * 1024);
        upload.findViewById(R.id.btnUpload).performClick();
        assertTrue(waitFor(upload::isFinishing));
        State.Film film = StandInServer.state().films.get(StandInServer.state().films.size() - 1);
        assertEquals("104 家乡话·测试", film.source_id + " " + film.title);
        assertArrayEquals(mix, StandInServer.state().files.get(film.audio));
    }

    @Test
    public void leavingTheUploadKeepsADraft() throws Exception {
        UploadAcitivty upload = open(1000);
        upload.onBackPressed();
        // Drafts are looked up by the signed-in user's id, "1".
        List<Draft> drafts = DatabaseHelper.getHelper(upload).getDao(Draft.class).queryForEq("userid", "1");
        assertEquals(1, drafts.size());
        assertEquals("104 家乡话·测试", drafts.get(0).getSourceId() + " " + drafts.get(0).getSourcetitle());
        assertArrayEquals(mix, Files.readAllBytes(new File(drafts.get(0).getUserPath()).toPath()));
        // Leaving must not upload, so no film of source 104 may appear.
        assertTrue(StandInServer.state().films.stream().noneMatch(f -> f.source_id.equals("104")));
    }
}
