/*
 * Drives the home screen through its once-per-process checks: the new-version prompt, the update
 * download, the unread-message badges and the two-press exit. startProcess stands for one fresh
 * launch. It clears the static version flag, starts the activity and waits until the activity sets
 * the flag again, against the version record StandInServer holds. Dialogs, toasts and started
 * activities are read back through Robolectric shadows. The main looper is idled by hand wherever
 * the code posts work.
 */
package com.ralrazo.yyshow.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.util.SettingUtil;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.io.File;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

import server.StandInServer;
import server.State;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends HomeTestBase {

    /** Starts the app as a new process does (the version is checked once per process). */
    private HomeActivity startProcess() {
        // The base class sets this flag true before every test, so clearing it is what makes the
        // activity run the check. Its return to true is the signal waited on below.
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
        // Declining stores the offered version, 1.0.16 here, so a later launch offering that same
        // version shows no dialog.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1.0.16", SettingUtil.getParam(home, "ignore_ver", ""));

        HomeActivity again = startProcess();
        // The same dialog object means no new prompt appeared for the ignored version, yet the
        // mine badge is still shown.
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_mine_badge).getVisibility());

        // A higher version on the server is not the ignored one, so the third launch prompts
        // again.
        StandInServer.state().version.put("version", "1.0.17");
        startProcess();
        assertNotSame(ask, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anUpdateDownloadsTheApkButInstallsNoneSignedOtherwise() {
        HomeActivity home = startProcess();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Waits for the failure toast. By then the dim background must be hidden, no apk left on
        // disk and no install screen started.
        assertTrue(waitFor(() -> home.getString(R.string.downloadingfail).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, home.findViewById(R.id.dialogBgView).getVisibility());
        assertFalse(new File(Common.DOWNLOAD_DIR, "FangYanXiu.apk").exists());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theMessageCountsSetTheTabBadges() throws Exception {
        signIn("13800000001", "123456");
        State.Notice fan = new State.Notice();
        fan.type = 6;
        fan.user_id = "1";
        fan.date = "2024-06-01 10:00:00";
        StandInServer.state().notices.add(fan);
        HomeActivity home = startApp(HomeActivity.class);
        View newWork = home.findViewById(R.id.attention_count);
        // one film of the followed since the feed was read; a like (type 1) and the system notice
        // (type 8) are messages; the new fan (type 6) marks the fans row
        assertTrue(waitFor(() -> newWork.getVisibility() == View.VISIBLE));
        assertEquals("1", text(home, R.id.attention_count));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_mine_badge).getVisibility());
        // These counts come from this launch only, since the base class zeroed them before the
        // test.
        assertEquals(2, Param.systemMsgCount);
        assertTrue(Param.needFansPoint);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() {
        HomeActivity home = startApp(HomeActivity.class);
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        System.setSecurityManager(new SecurityManager() { // the second press ends the process: stopped here
            // checkPermission is opened up so installing and removing this manager is allowed.
            // Only exit becomes an exception, which the catch below records as "exit " plus the
            // status.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            home.onBackPressed();
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // Put back in finally so the blocked exit cannot outlast this test, even when the
            // press throws something else.
            System.setSecurityManager(null);
        }
        assertEquals("exit 0", exit);
        // Still true after the exception, so the activity finished itself before it called exit.
        assertTrue(home.isFinishing());
    }
}
