// SKELETON (issue 5): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.ui;

public class LoginActivity extends BaseActivity {
}
