// SKELETON (issue 14): compile-only placeholder for the older drawer home; it stays out in the end.
package com.ralrazo.yyshow.ui;

public class MainActivity extends BaseActivity {
    public static com.ralrazo.yyshow.view.LoginPopWindow mLoginPopWindow;
    public static android.view.View bgView;
    public Main mainFragment;
    public android.support.v7.app.ActionBarDrawerToggle toggle;
    public android.support.v7.widget.Toolbar toolbar;

    public static class Main {
        public void checkAttentionPoint() {}
    }

    public void notifyHotDataChanged() {}
    public void resetMainFragment() {}
}
