// SKELETON (issue 5): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.ralrazo.yyshow.DialectShowApplication;

public class Share {
    public static Share getInstance(Activity a, DialectShowApplication app) { return new Share(); }
    public boolean isSnsBind(String tag) { return false; }
    public String getSnsUser(String tag) { return null; }
    public void snsBind(Activity a, String tag, ShareOauthListener l) {}
    public void snsUnBind(String tag) {}
    public void snsUnBind(Activity a) {}
    public void snsShare(Activity a, String tag, Bundle b, ShareRequestListener l) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onOauthCancel() {}
    public void onOauthError(String e) {}
    public void saveWeixinLoginData(String token, long expires, String openid) {}
}
