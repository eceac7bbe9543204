/*
 * Callback for a share: the response text, or an error message.
 */
package com.ralrazo.yyshow.sns;

/** Outcome of {@link Share#snsShare}. */
public interface ShareRequestListener {
    void onRequestComplete(String tag, String values);

    void onRequestError(String tag, String errorMsg);
}
