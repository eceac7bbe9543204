// SKELETON (issue 9): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.ui;

public class MobileBdingActivity extends BaseActivity {
}
