/*
 * Shows the fixed activity_setting_explain layout under a toolbar titled with the
 * setting_explain_title string.
 */
package com.ralrazo.yyshow.ui;

import android.os.Bundle;

import com.ralrazo.yyshow.R;

/**
 * 关于 - 用户须知
 */
public class SettingExplainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_explain);
        initToolbar(getString(R.string.setting_explain_title));
    }
}
