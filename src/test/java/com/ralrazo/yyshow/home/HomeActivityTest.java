package com.ralrazo.yyshow.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.ui.SourceListActivity;
import com.ralrazo.yyshow.ui.VideoClipAcitivty;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.util.SettingUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

import server.StandInServer;
import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends HomeTestBase {

    /** Starts the app in a fresh process (the version is checked once per process) and lets the check run. */
    private HomeActivity startProcess() {
        Param.isCheckedNewVersion = false;
        HomeActivity home = startApp(HomeActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(waitFor(() -> Param.isCheckedNewVersion));
        return home;
    }

    @Test
    public void aNewerVersionAsksAndLaterSilencesJustThatVersion() {
        HomeActivity home = startProcess();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复若干问题", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1.0.16", SettingUtil.getParam(home, "ignore_ver", ""));

        HomeActivity again = startProcess();
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_mine_badge).getVisibility());

        StandInServer.state().version.put("version", "1.0.17");
        startProcess();
        assertFalse(ask == ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anUpdateDownloadsTheApkButInstallsNoneSignedOtherwise() {
        HomeActivity home = startProcess();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(waitFor(() -> home.getString(R.string.downloadingfail).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, home.findViewById(R.id.dialogBgView).getVisibility());
        assertFalse(new File(Common.DOWNLOAD_DIR, "FangYanXiu.apk").exists());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theMessageCountsSetTheTabBadges() throws Exception {
        signIn("13800000001", "123456");
        State.Notice fan = new State.Notice();
        fan.id = "790";
        fan.type = 6;
        fan.user_id = "1";
        fan.from_user_id = "4";
        fan.content = "官方素材君关注了你";
        fan.date = "2024-06-01 10:00:00";
        StandInServer.state().notices.add(fan);
        HomeActivity home = startApp(HomeActivity.class);
        TextView newWork = (TextView) home.findViewById(R.id.attention_count);
        // one film of the followed since the feed was last read; a like (type 1) and the system
        // notice (type 8) are messages; the new fan (type 6) marks the fans row
        assertTrue(waitFor(() -> newWork.getVisibility() == View.VISIBLE));
        assertEquals("1", newWork.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_mine_badge).getVisibility());

        home.findViewById(R.id.mineTab).performClick();
        assertTrue(waitFor(() -> home.findViewById(R.id.msg_count) != null && home.findViewById(R.id.msg_count).isShown()));
        assertEquals("2", ((TextView) home.findViewById(R.id.msg_count)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fans_point).getVisibility());

        home.findViewById(R.id.attentionTab).performClick();
        assertEquals(View.GONE, newWork.getVisibility());
    }

    @Test
    public void theMoreButtonUploadsAClipOfRightLengthOrOpensTheLibrary() throws Exception {
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.btn_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.upload).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("video/*", pick.intent.getType());
        for (String seconds : new String[]{"5", "20"}) {
            File clip = new File(home.getCacheDir(), "clip" + seconds + ".mp4");
            Files.write(clip.toPath(), new byte[2000]);
            ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, seconds + "000");
            shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        }
        assertEquals("请选择长度大于8秒钟的素材", ShadowToast.getTextOfLatestToast());
        Intent clipping = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoClipAcitivty.class.getName(), clipping.getComponent().getClassName());
        assertTrue(clipping.getStringExtra("videoPath").endsWith("clip20.mp4"));
        assertFalse(more.isShowing());

        home.findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.source).performClick();
        assertEquals(SourceListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() {
        HomeActivity home = startApp(HomeActivity.class);
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onBackPressed();
            fail("the process was not ended");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(home.isFinishing());
    }
}
