/*
 * Walks the settings screens as a user would: openSettings starts the home screen, opens the mine
 * tab and then its settings row, and each test clicks on from there with open. Each test then
 * checks what reached the server's recorded state, the shared preferences, the database or the
 * cache folders. Confirmation sheets are popup windows, read through popupButton, while dialogs
 * come from the Robolectric dialog shadows. Server replies arrive asynchronously, so every check
 * of their effect is guarded by a waitFor whose result is asserted. The static Param flags are set
 * before each test and cleared after it, since they outlive a single test.
 */
package com.ralrazo.yyshow.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.ralrazo.yyshow.AppTestBase;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.entity.MsgPushItem;
import com.ralrazo.yyshow.entity.SourceDetailInfo;
import com.ralrazo.yyshow.entity.User;
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.ui.AboutActivity;
import com.ralrazo.yyshow.ui.AccountBindActivity;
import com.ralrazo.yyshow.ui.FeedbackActivity;
import com.ralrazo.yyshow.ui.MobileBdingActivity;
import com.ralrazo.yyshow.ui.SettingExplainActivity;
import com.ralrazo.yyshow.ui.SettingMsgActivity;
import com.ralrazo.yyshow.ui.SettingVideoActivity;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.ui.home.mine.SettingActivity;
import com.ralrazo.yyshow.util.FileUtils;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.SpListUtil;
import com.ralrazo.yyshow.view.DialectShowVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;
import server.State;
import server.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {
    /**
     * Set by openSettings and kept so that the logout test can bring the home screen back with
     * reshow after settings closes.
     */
    private HomeActivity home;

    /**
     * Marking the version check as done and as having found nothing keeps an upgrade dialog from
     * opening over the home screen while a test clicks through it.
     */
    @Before
    public void homeAsksForNoVersion() {
        Param.isCheckedNewVersion = true; // its dialog is the home screen's job
        Param.hasNewVersion = false;
    }

    /**
     * The flags are static, so without this reset a value set during one test would reach the
     * next; needAllPoint is never set in this class but is cleared too.
     */
    @After
    public void resetFlags() {
        Param.isCheckedNewVersion = Param.hasNewVersion = Param.needAllPoint = false;
    }

    /** Logs seed user 1 in through the server and stores it as the app does after a login. */
    private static void signIn() {
        // Seed user 1's phone is 13800000001, the number the unbinding test expects to see on the
        // phone row.
        signIn("13800000001", "123456");
    }

    /** From the app's start: mine tab, then its settings row. */
    private SettingActivity openSettings() {
        home = startApp(HomeActivity.class);
        home.findViewById(R.id.mineTab).performClick();
        // The mine tab's views may appear only after the click is handled, so the username view is
        // waited for before it is read.
        assertTrue(waitFor(() -> home.findViewById(R.id.username) != null));
        TextView name = (TextView) home.findViewById(R.id.username);
        // When signed in, this waits until the tab shows the seed user's nickname, so the profile
        // has loaded before settings opens; when signed out, user is null and the wait ends at
        // once.
        assertTrue(waitFor(() -> DialectShowApplication.user == null || "川话阿强".equals(name.getText().toString())));
        home.findViewById(R.id.set).performClick();
        return startNext(home, SettingActivity.class);
    }

    /**
     * Clicks a row on one screen and returns the screen of the given type that the click started;
     * every sub-screen in these tests is reached this way.
     */
    private static <T extends Activity> T open(Activity from, int row, Class<T> type) {
        from.findViewById(row).performClick();
        return startNext(from, type);
    }

    /** The screen comes back to the front, as when the one above it closes. */
    private static void reshow(Activity a) {
        // Pausing and then resuming runs the screen's resume code, so views it refreshes there are
        // updated; idling the main looper lets work posted by that code finish before the caller
        // reads the views.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        ShadowLooper.idleMainLooper();
    }

    private static View popupButton(int id) {
        // The cache and unbind confirmations are popup windows, not dialogs, so their buttons are
        // looked up in the latest popup's content view; the popup opened by the preceding click
        // must be that latest one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** A video player as the screens set it up: it starts loading the film at once or shows its play button. */
    private static boolean startsPlaying(Activity a) {
        // A fresh player is added to the screen and given the video URL of film 201 from the
        // server state; a visible progressView means it began loading, which the test reads as the
        // autoplay setting allowing playback.
        DialectShowVideoView player = new DialectShowVideoView(a);
        ((ViewGroup) a.findViewById(android.R.id.content)).addView(player);
        player.setPara(StandInServer.state().base + "files/" + StandInServer.state().film("201").video, "16:9", true, null, "00:15", null);
        return player.findViewById(R.id.progressView).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theAutoplayChoiceIsStoredAndDecidesWhetherAVideoStarts() {
        SettingActivity settings = openSettings();
        SettingVideoActivity video = open(settings, R.id.rl_set_play, SettingVideoActivity.class);
        assertEquals(View.VISIBLE, video.findViewById(R.id.wifi_only_choice).getVisibility());
        assertFalse("wifi only, on a mobile network", startsPlaying(video));
        video.findViewById(R.id.play_all).performClick();
        // The choice is stored as soon as it is clicked, not when the screen closes.
        assertEquals(1025, SettingUtil.getPlaySet(video));
        // The player is set up exactly as in the first call, so only the stored choice differs
        // between the two results.
        assertTrue(startsPlaying(video));

        video.finish();
        // The reopened screen marks play all and hides the wifi only mark, which shows it reads
        // the stored choice back.
        SettingVideoActivity again = open(settings, R.id.rl_set_play, SettingVideoActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.play_all_choice).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.wifi_only_choice).getVisibility());
    }

    @Test
    public void aPushSwitchReachesTheServerAndTheStoredList() throws Exception {
        signIn();
        // Signing in first matters, because the switch is recorded against server user 1.
        SettingMsgActivity msg = open(openSettings(), R.id.rl_set_msg, SettingMsgActivity.class);
        SharedPreferences sp = msg.getSharedPreferences("msgpushlist", 0);
        // The screen stores the push list as a string under msgpushlist; the test waits for that
        // string and keeps a copy of it to detect the switch's reply.
        assertTrue(waitFor(() -> !sp.getString("msgpushlist", "").isEmpty()));
        String before = sp.getString("msgpushlist", "");

        msg.findViewById(R.id.btn_comment).performClick();
        // The stored string changes only once the server has answered the switch.
        assertTrue(waitFor(() -> !before.equals(sp.getString("msgpushlist", ""))));
        // The comment switch is push type 2; server user 1 now has it on, with the value 1.
        assertEquals(Integer.valueOf(1), StandInServer.state().user("1").push.get("2"));
        @SuppressWarnings("unchecked")
        List<MsgPushItem> stored = (List<MsgPushItem>) SpListUtil.String2SceneList(sp.getString("msgpushlist", ""));
        for (MsgPushItem item : stored) {
            // Only type 2 may be enabled: type 2 expects 1 and, for example, type 1 expects 0,
            // which holds only if the seed user starts with every type off.
            assertEquals("type " + item.getType(), item.getType() == 2 ? 1 : 0, item.getEnabled());
        }
    }

    @Test
    public void feedbackReachesTheServer() {
        signIn();
        FeedbackActivity feedback = open(openSettings(), R.id.rl_set_feedback, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.txtKeyword)).setText("播放\"卡顿\" & 闪退");
        ((EditText) feedback.findViewById(R.id.txtContract)).setText("qq 10001");
        shadowOf(feedback).clickMenuItem(R.id.action_send);
        // A dialog appears once the reply is handled, and only then is the report read from the
        // server.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));

        Map<String, String> report = StandInServer.state().reports.get(0);
        // The keyword's double quotes are dropped while the ampersand and the spaces around it
        // survive.
        assertEquals("播放卡顿 & 闪退", report.get("content"));
        assertEquals("qq 10001", report.get("remark"));
        assertEquals("1", report.get("type"));
        assertEquals("1", report.get("user_id"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        assertTrue(feedback.isFinishing());
    }

    /** Three 2 KB cache files in folders that other tests of this run may have left files in. */
    private File[] cacheFiles() throws Exception {
        // Emptying the three folders first makes the total exactly 3 × 2048 = 6144 bytes, which
        // the settings row shows as 6KB.
        for (String dir : new String[]{Common.TEMP_DIR, Common.SOURCE_DIR, Common.MUSIC_DIR}) {
            FileUtils.deleteFolderFile(dir, true);
        }
        // The clip sits in a subfolder named 104, the same id as the source row that the clearing
        // test adds.
        File[] files = {new File(Common.TEMP_DIR, "a.tmp"), new File(Common.SOURCE_DIR, "104/clipaudio.mp3"),
                new File(Common.MUSIC_DIR, "601.mp3")};
        for (File f : files) {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[2048]);
        }
        return files;
    }

    @Test
    public void clearingTheCacheEmptiesTheFoldersAndTheSourceRows() throws Exception {
        File[] files = cacheFiles();
        // A source row with id 104; clearing the cache must delete it along with the files.
        Dao<SourceDetailInfo, String> dao = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getDao(SourceDetailInfo.class);
        SourceDetailInfo info = new SourceDetailInfo();
        info.setSourceId("104");
        dao.create(info);
        SettingActivity settings = openSettings();
        TextView size = (TextView) settings.findViewById(R.id.tv_set_cache);
        assertEquals("6KB", size.getText().toString());

        settings.findViewById(R.id.rl_set_cache).performClick();
        popupButton(R.id.btnSubmit).performClick();
        for (File f : files) {
            assertFalse(f.getPath(), f.exists());
        }
        assertEquals(0, dao.countOf());
        // An empty cache shows the no_cache text rather than a size.
        assertEquals(settings.getString(R.string.no_cache), size.getText().toString());
    }

    @Test
    public void withMusicUncheckedTheMusicStaysAndIsStillCounted() throws Exception {
        File[] files = cacheFiles();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.rl_set_cache).performClick();
        // check_music starts checked, so this click unchecks it and the music folder is kept.
        popupButton(R.id.check_music).performClick();
        popupButton(R.id.btnSubmit).performClick();
        assertFalse(files[0].exists());
        assertFalse(files[1].exists());
        assertTrue(files[2].exists());
        // Of the 6KB, the temp file and the source file, 2KB each, are gone, leaving the 2KB music
        // file still counted in the size.
        assertEquals("2KB", ((TextView) settings.findViewById(R.id.tv_set_cache)).getText().toString());
    }

    @Test
    public void logoutClearsTheUserAndTheMineTabShowsTheGuest() {
        signIn();
        // The token is read before logging out so that the server's token table can be checked
        // afterwards.
        String token = DialectShowApplication.user.getToken();
        SettingActivity settings = openSettings();
        View quit = settings.findViewById(R.id.set_quit_login);
        assertEquals(View.VISIBLE, quit.getVisibility());

        quit.performClick();
        // The click clears both the in-memory user and the stored user at once, with no reply
        // awaited; only the server's removal of the token happens later and is waited for.
        assertNull(DialectShowApplication.user);
        assertNull(SettingUtil.getUser(settings));
        assertEquals(View.GONE, quit.getVisibility());
        assertTrue(waitFor(() -> !StandInServer.state().tokens.containsKey(token)));
        settings.finish();
        // The mine tab updates when home comes back to the front, and it then shows the guest
        // name.
        reshow(home);
        assertEquals("未登录", ((TextView) home.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void unbindingThePhoneShowsThePhoneRowUnbound() {
        signIn();
        AccountBindActivity bind = open(openSettings(), R.id.rl_set_bangding, AccountBindActivity.class);
        TextView phone = (TextView) bind.findViewById(R.id.tv_phone);
        assertEquals("13800000001", phone.getText().toString());

        bind.findViewById(R.id.rl_set_phone).performClick();
        // With a phone bound, the phone row opens a popup, and its button with the id btnFemale
        // confirms the unbinding.
        popupButton(R.id.btnFemale).performClick();
        // The reply arrives asynchronously, and the row's text empties once it is handled.
        assertTrue(waitFor(() -> phone.getText().length() == 0));
        assertEquals("", StandInServer.state().user("1").phone);
        assertEquals("", SettingUtil.getUser(bind).getPhone());
        assertEquals(R.drawable.account_icon_phone_disable, drawable(bind.findViewById(R.id.img_set_phone)));
    }

    @Test
    public void bindingAPhoneWithAnSmsCode() {
        signIn();
        // Clearing the phone on both the server user and the signed-in user makes the phone row
        // open the binding screen instead of the unbind popup.
        State.User me = StandInServer.state().user("1");
        me.phone = "";
        DialectShowApplication.user.setPhone("");
        AccountBindActivity bind = open(openSettings(), R.id.rl_set_bangding, AccountBindActivity.class);
        MobileBdingActivity mobile = open(bind, R.id.rl_set_phone, MobileBdingActivity.class);
        String number = "13900000009";
        ((EditText) mobile.findViewById(R.id.et_number)).setText(number);
        mobile.findViewById(R.id.send_code).performClick();
        // The server keeps each issued code in sms_codes under its number, so the test reads the
        // code there instead of from a message.
        assertTrue(waitFor(() -> StandInServer.state().sms_codes.containsKey(number)));

        ((EditText) mobile.findViewById(R.id.et_code)).setText(StandInServer.state().sms_codes.get(number));
        mobile.findViewById(R.id.tv_login).performClick();
        assertTrue(waitFor(mobile::isFinishing));
        // me is the server's own user object, so its phone shows the server's update.
        assertEquals(number, me.phone);
        assertEquals(number, SettingUtil.getUser(mobile).getPhone());
        reshow(bind);
        assertEquals(number, ((TextView) bind.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals(R.drawable.account_icon_phone, drawable(bind.findViewById(R.id.img_set_phone)));
    }

    private static AlertDialog upgrade(AboutActivity about) {
        // The dialog shown before the click is remembered so that a dialog left by an earlier step
        // is not taken for the new one; the result is null when no new dialog appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        about.findViewById(R.id.btnUpgrade).performClick();
        return waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before) ? ShadowAlertDialog.getLatestAlertDialog() : null;
    }

    @Test
    public void aboutOffersTheNewerVersionDownloadsAndInstallsIt() throws Exception {
        SettingActivity settings = openSettings();
        // The point comes from the settings screen's own exchange with the server, so it is waited
        // for.
        assertTrue(waitFor(() -> settings.findViewById(R.id.point).getVisibility() == View.VISIBLE));
        AboutActivity about = open(settings, R.id.rl_set_about, AboutActivity.class);
        assertNotNull(open(about, R.id.user_explain, SettingExplainActivity.class));

        AlertDialog dialog = upgrade(about);
        assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The install intent is started only after the download, so it is waited for.
        assertTrue(waitFor(() -> shadowOf(about).peekNextStartedActivity() != null));
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file named by the install intent must hold exactly the bytes the server has for the
        // version's apk entry.
        assertArrayEquals(StandInServer.state().files.get(StandInServer.state().version.get("apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void afterBackCancelsTheDownloadUpgradeStillResponds() throws Exception {
        AboutActivity about = open(openSettings(), R.id.rl_set_about, AboutActivity.class);
        AlertDialog dialog = upgrade(about);
        synchronized (StandInServer.class) { // the server holds the download until Back was pressed
            // Confirming starts the download, which cannot finish while this block holds the lock;
            // idling brings up the progress popup.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
            // Pressing Back while the progress popup shows cancels the download.
            about.onBackPressed();
            Thread.sleep(500); // loopj cancels on its own thread
        }

        // Once the lock is released, a second press of upgrade must still bring up a new dialog; a
        // screen stuck on the cancelled download would give null.
        assertNotNull("Upgrade no longer answers", upgrade(about));
    }
}
