// SKELETON (issue 13): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.ui;

public class LocationActivity extends BaseActivity {
}
