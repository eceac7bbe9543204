// SKELETON (issue 5): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.sns;

public interface ShareRequestListener {
    void onRequestComplete(String tag, String values);
    void onRequestError(String tag, String errorMsg);
}
