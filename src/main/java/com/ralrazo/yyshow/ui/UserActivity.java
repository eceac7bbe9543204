/*
 * Hosts UserFragment in the content view, passing it the space user id, screen width and type from
 * the intent, and hands it the results of requests made on the activity.
 */
package com.ralrazo.yyshow.ui;

import android.content.Intent;
import android.os.Bundle;

import com.ralrazo.yyshow.fragment.UserFragment;

/**
 * 用户空间：承载 UserFragment(参数 spaceUserId、mScreenWidth、type)，
 * 把在 Activity 上发起的请求(1027 选视频、1033 裁剪封面、1034 个人资料)的结果交给它
 */
public class UserActivity extends BaseActivity {
    private UserFragment userFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userFragment = (UserFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        // After recreation the fragment manager already holds the fragment, so a new one is added
        // only on first creation.
        if (userFragment == null) {
            Bundle args = new Bundle();
            args.putString("spaceUserId", getIntent().getStringExtra("spaceUserId"));
            args.putInt("mScreenWidth", mScreenWidth);
            // type defaults to 1 when the intent has none.
            args.putInt("type", getIntent().getIntExtra("type", 1));
            userFragment = UserFragment.newInstance();
            userFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, userFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 1027, 1033 and 1034 are forwarded; other results stop here.
        if (requestCode == 1027 || requestCode == 1033 || requestCode == 1034) {
            userFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
