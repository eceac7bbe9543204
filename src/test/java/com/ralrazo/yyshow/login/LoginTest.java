/*
 * Covers signing in four ways: phone and password, a wrong password, registering with an SMS code
 * and resetting a password with one. It also covers the WeChat, QQ and Weibo sign-ins of the
 * other-ways popup. Each test reaches the login screen from the home screen as a guest. It then
 * checks both sides: the user the app keeps and saves, and the user record StandInServer holds.
 * SMS codes are read from the server's state, not from a message.
 */
package com.ralrazo.yyshow.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ralrazo.yyshow.AppTestBase;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.sns.Share;
import com.ralrazo.yyshow.ui.ForgetPwdActivity;
import com.ralrazo.yyshow.ui.LoginActivity;
import com.ralrazo.yyshow.ui.RegisterActivity;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.util.MD5Util;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.StandInServer;
import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /** Home → mine tab → a row a guest may not open → the login screen. */
    private static LoginActivity openLogin() {
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.mineTab).performClick();
        // Idles so the mine tab's views exist before its row is clicked.
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.msg).performClick();
        return startNext(home, LoginActivity.class);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Asks for an SMS code on a register/reset screen and types it in with the new password. */
    private static void fillCodeAndPassword(Activity a, String phone, String password) {
        // No number is typed on this screen, so this holds only if the one typed on the login
        // screen was passed on.
        assertTrue(a.findViewById(R.id.send_code).isEnabled());
        click(a, R.id.send_code);
        // The code exists only on the server, so the test waits until one is recorded for this
        // phone.
        assertTrue(waitFor(() -> StandInServer.state().sms_codes.containsKey(phone)));
        type(a, R.id.et_code, StandInServer.state().sms_codes.get(phone));
        type(a, R.id.et_password, password);
        click(a, R.id.tv_login);
    }

    @Test
    public void aSeedUserLogsInWithPhoneAndPassword() {
        LoginActivity login = openLogin();
        type(login, R.id.et_number, "13800000001");
        type(login, R.id.et_password, "123456");
        click(login, R.id.tv_login);
        assertTrue(waitFor(login::isFinishing));
        // Both the app-wide user and the saved user are set, the latter with the token the server
        // issued.
        assertEquals("1", DialectShowApplication.user.getUser_id());
        assertEquals(StandInServer.state().user("1").token, SettingUtil.getUser(login).getToken());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = openLogin();
        type(login, R.id.et_number, "13800000001");
        type(login, R.id.et_password, "654321");
        click(login, R.id.tv_login);
        assertTrue(waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(DialectShowApplication.user);
        assertFalse(login.isFinishing());
    }

    @Test
    public void aGuestRegistersWithAnSmsCode() {
        LoginActivity login = openLogin();
        type(login, R.id.et_number, "13900000009");
        click(login, R.id.tv_register);
        RegisterActivity register = startNext(login, RegisterActivity.class);
        fillCodeAndPassword(register, "13900000009", "abc123");
        // Registering closes the login screen as well as the register screen.
        assertTrue(waitFor(login::isFinishing));
        assertTrue(register.isFinishing());
        State.User u = StandInServer.state().userByPhone("13900000009");
        // The server keeps the MD5 of the password, not the password itself.
        assertEquals(MD5Util.MD5("abc123"), u.password);
        assertEquals(u.user_id, SettingUtil.getUser(register).getUser_id());
    }

    @Test
    public void aForgottenPasswordIsResetAndLeadsBackToLogin() {
        LoginActivity login = openLogin();
        type(login, R.id.et_number, "13800000002");
        click(login, R.id.tv_forget);
        ForgetPwdActivity forget = startNext(login, ForgetPwdActivity.class);
        fillCodeAndPassword(forget, "13800000002", "newpw1");
        assertTrue(waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(MD5Util.MD5("newpw1"), StandInServer.state().userByPhone("13800000002").password);
        assertEquals(LoginActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theResetScreensBackButtonReturnsToLoginAndCloses() {
        LoginActivity login = openLogin();
        click(login, R.id.tv_forget);
        ForgetPwdActivity forget = startNext(login, ForgetPwdActivity.class);
        ArrayList<View> back = new ArrayList<>();
        // The toolbar's navigation button is found by its content description rather than by an
        // id.
        forget.findViewById(R.id.toolbar).findViewsWithText(back, "back", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick();
        assertTrue(forget.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
    }

    /** The login screen's other-ways popup, its button of that platform tapped. */
    private static LoginActivity otherLogin(int button) {
        LoginActivity login = openLogin();
        click(login, R.id.tv_other_login);
        // The popup's content comes from the application shadow, which keeps the latest popup
        // window.
        View chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ShadowLooper.idleMainLooper();
        // the phone row spans the layout's 300dp less its 16dp paddings, though shown without a parent
        assertEquals((300 - 2 * 16) * chooser.getResources().getDisplayMetrics().density, chooser.findViewById(R.id.ll_tologin).getWidth(), 1);
        chooser.findViewById(button).performClick();
        return login;
    }

    /** The user the server made for that sign-in is the one logged in. */
    private static State.User signedInAs(LoginActivity login, int type) {
        assertTrue(waitFor(login::isFinishing));
        // Takes the first server user of that sign-in type: 3 for WeChat, 2 for QQ and 1 for Weibo
        // in the tests below. Throws if the server made none.
        State.User u = StandInServer.state().users.stream().filter(x -> x.oauth_type == type).findFirst().get();
        assertEquals(u.user_id, DialectShowApplication.user.getUser_id());
        assertEquals(u.token, SettingUtil.getUser(login).getToken());
        return u;
    }

    @Test
    public void aWeChatSignInThroughTheStandInLogsIn() {
        LoginActivity login = otherLogin(R.id.weixin_login);
        // The WeChat button goes through WXEntryActivity, which must finish once the sign-in is
        // done.
        WXEntryActivity wx = startNext(login, WXEntryActivity.class);
        State.User u = signedInAs(login, 3);
        assertTrue(wx.isFinishing());
        assertTrue(u.oauth_uid.startsWith("wx"));
        assertTrue(Share.getInstance(login, null).isSnsBind("weixin"));
    }

    @Test
    public void aQqSignInLogsInWithTheIdTheStandInKeepsForThisInstall() {
        State.User u = signedInAs(otherLogin(R.id.qq_login), 2);
        // In Java, "qq" + null gives "qqnull", so this rules out a sign-in that arrived with no
        // id.
        assertTrue(u.oauth_uid, u.oauth_uid.startsWith("qq") && !u.oauth_uid.equals("qqnull"));
    }

    @Test
    public void aWeiboSignInThroughSnsLogsInWithTheWeiboName() {
        LoginActivity login = otherLogin(R.id.sina_login);
        // Supplies the Weibo grant with uid 5001. That uid becomes the server user's oauth uid and
        // part of the shown name.
        weiboGrants("2.00wbtoken", "5001");
        assertEquals("5001", signedInAs(login, 1).oauth_uid);
        assertEquals("微博用户5001", Share.getInstance(login, null).getSnsUser("sina"));
        assertTrue(Share.getInstance(login, null).isSnsBind("sina"));
    }
}
