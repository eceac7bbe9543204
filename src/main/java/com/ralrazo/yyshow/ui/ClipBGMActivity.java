// SKELETON (issue 12): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.ui;

public class ClipBGMActivity extends BaseActivity {
}
