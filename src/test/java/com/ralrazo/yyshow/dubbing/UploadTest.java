package com.ralrazo.yyshow.dubbing;

import android.content.Intent;
import android.widget.EditText;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.Draft;
import com.ralrazo.yyshow.entity.DubbingExtraPara;
import com.ralrazo.yyshow.entity.SourceDetailInfo;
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

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The upload screen as the preview opens it, with the mix of a dub of source 104. */
public class UploadTest extends DubbingTestBase {
    private byte[] mix;

    private UploadAcitivty open(int size) throws Exception {
        signIn("13800000001", "123456");
        mix = new byte[size];
        new Random(7).nextBytes(mix);
        File file = File.createTempFile("result", ".wav");
        Files.write(file.toPath(), mix);
        SourceDetailInfo info = new SourceDetailInfo();
        info.setSourceId("104");
        info.setTitle("我的家乡话");
        Intent intent = new Intent().putExtra("sourceDetailInfo", info).putExtra("dubbingExtraPara", new DubbingExtraPara())
                .putExtra("uploadPath", file.getPath()).putExtra("source_type", 1234);
        UploadAcitivty upload = Robolectric.buildActivity(UploadAcitivty.class, intent).setup().get();
        ((EditText) upload.findViewById(R.id.etTitle)).setText("家乡话·测试");
        return upload;
    }

    @Test
    public void everyChunkOfAnExactMultipleOfTheSegmentSizeIsSent() throws Exception {
        UploadAcitivty upload = open(2 * 256 * 1024);
        upload.findViewById(R.id.btnUpload).performClick();
        assertTrue(waitFor(upload::isFinishing));
        State.Film film = StandInServer.state().films.get(StandInServer.state().films.size() - 1);
        assertEquals("家乡话·测试", film.title);
        assertEquals("104", film.source_id);
        assertArrayEquals(mix, StandInServer.state().files.get(film.audio));
    }

    @Test
    public void leavingTheUploadKeepsADraft() throws Exception {
        UploadAcitivty upload = open(1000);
        upload.onBackPressed();
        List<Draft> drafts = DatabaseHelper.getHelper(upload).getDao(Draft.class).queryForEq("userid", "1");
        assertEquals(1, drafts.size());
        assertEquals("家乡话·测试", drafts.get(0).getSourcetitle());
        assertEquals("104", drafts.get(0).getSourceId());
        assertArrayEquals(mix, Files.readAllBytes(new File(drafts.get(0).getUserPath()).toPath()));
        assertTrue(StandInServer.state().films.stream().noneMatch(f -> f.source_id.equals("104")));
    }
}
