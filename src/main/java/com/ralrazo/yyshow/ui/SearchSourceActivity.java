// SKELETON (issue 11): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.ui;

public class SearchSourceActivity extends BaseActivity {
    public static void launch(android.app.Activity activity) {
    }
}
