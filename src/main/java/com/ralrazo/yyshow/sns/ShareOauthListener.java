/*
 * Callback for a bind: completion with its values, failure with an error text, or cancellation.
 */
package com.ralrazo.yyshow.sns;

import android.os.Bundle;

/** Outcome of {@link Share#snsBind}; values of a completed bind: token, openid, user, expire (ms). */
public interface ShareOauthListener {
    void onOauthComplete(String tag, Bundle values);

    void onOauthError(String tag, String error);

    void onOauthCancel(String tag, Bundle values);
}
