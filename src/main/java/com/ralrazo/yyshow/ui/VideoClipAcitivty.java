// SKELETON (issue 13): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.ui;

public class VideoClipAcitivty extends BaseActivity {
    public static int MAX_TIME = 180000;
}
