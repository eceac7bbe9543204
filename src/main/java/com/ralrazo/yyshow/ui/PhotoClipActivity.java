// SKELETON (issue 8): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.ui;

public class PhotoClipActivity extends BaseActivity {
}
