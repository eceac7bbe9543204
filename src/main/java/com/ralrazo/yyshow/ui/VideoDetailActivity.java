// SKELETON (issue 6): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.ui;

public class VideoDetailActivity extends BaseActivity {
    public android.widget.TextView shareCount;
    public int shareNum;

    public void showDownLoadPopWindow() {
    }
}
