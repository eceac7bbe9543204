// SKELETON (issue 10): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.ui;

public class PostingActivity extends BaseActivity {
}
