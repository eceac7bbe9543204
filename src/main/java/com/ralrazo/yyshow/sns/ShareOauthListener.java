// SKELETON (issue 5): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.sns;

public interface ShareOauthListener {
    void onOauthComplete(String tag, android.os.Bundle values);
    void onOauthError(String tag, String error);
    void onOauthCancel(String tag, android.os.Bundle values);
}
