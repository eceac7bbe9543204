/*
 * Shows three mutually exclusive video-playback options and keeps their check marks in step with
 * the value stored through SettingUtil. onCreate must run setView before setListener and
 * setChoice, because both use the view fields that setView fills. A row click stores that row's
 * code (1024, 1025 or 1026) only when the row is not already marked. setChoice then rereads the
 * stored value and redraws the marks, so the screen shows what was actually persisted.
 */
package com.ralrazo.yyshow.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.util.SettingUtil;

public class SettingVideoActivity extends BaseActivity {

    private Toolbar toolbar;
    /**
     * Each option is a clickable row paired with an ImageView mark that is made VISIBLE only when
     * the stored value matches that row.
     */
    private LinearLayout wifiOnly;
    private ImageView wifiOnlyChoice;
    private LinearLayout playAll;
    private ImageView playAllChoice;
    private LinearLayout playNone;
    private ImageView playNoneChoice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_video);
        setToolBar();
        setView();
        setListener();
        setChoice();
    }

    /**
     * 设置导航栏
     */
    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.set_video));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.all_arrow_left_white);
        toolbar.setNavigationContentDescription("back");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choices are written as soon as a row is clicked, so leaving through the back
                // arrow needs no extra save.
                finish();
            }
        });
    }

    /**
     * 设置标签
     */
    private void setChoice() {
        // 获取当前设置
        int type = SettingUtil.getPlaySet(mDialectShowApplication);
        // 初始化选择状态
        wifiOnlyChoice.setVisibility(View.GONE);
        // All three marks are hidden first, so a stored value other than 1024, 1025 or 1026 leaves
        // no row marked.
        playAllChoice.setVisibility(View.GONE);
        playNoneChoice.setVisibility(View.GONE);
        switch (type) {
            case 1024:
                wifiOnlyChoice.setVisibility(View.VISIBLE);
                break;
            case 1025:
                playAllChoice.setVisibility(View.VISIBLE);
                break;
            case 1026:
                playNoneChoice.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 设置监听
     */
    private void setListener() {
        wifiOnly.setOnClickListener(playSetClickListener);
        playAll.setOnClickListener(playSetClickListener);
        playNone.setOnClickListener(playSetClickListener);
    }

    private void setView() {
        wifiOnly = (LinearLayout) findViewById(R.id.wifi_only);
        wifiOnlyChoice = (ImageView) findViewById(R.id.wifi_only_choice);
        playAll = (LinearLayout) findViewById(R.id.play_all);
        playAllChoice = (ImageView) findViewById(R.id.play_all_choice);
        playNone = (LinearLayout) findViewById(R.id.play_none);
        playNoneChoice = (ImageView) findViewById(R.id.play_none_choice);
    }

    View.OnClickListener playSetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked row's id selects the option. The visibility of its mark serves as the
            // "already selected" test.
            switch (v.getId()) {
                case R.id.wifi_only:
                    if (wifiOnlyChoice.getVisibility() != View.VISIBLE) {
                        SettingUtil.setPlaySet(mDialectShowApplication, 1024);
                    } else {
                        // Clicking the row that is already marked returns here, before anything is
                        // written or redrawn.
                        return;
                    }
                    break;
                case R.id.play_all:
                    if (playAllChoice.getVisibility() != View.VISIBLE) {
                        SettingUtil.setPlaySet(mDialectShowApplication, 1025);
                    } else {
                        return;
                    }
                    break;
                case R.id.play_none:
                    if (playNoneChoice.getVisibility() != View.VISIBLE) {
                        SettingUtil.setPlaySet(mDialectShowApplication, 1026);
                    } else {
                        return;
                    }
                    break;
                // Any other id writes nothing and only redraws the marks from the stored value.
                default:
                    break;
            }
            // The marks are redrawn from storage rather than set directly, so they always follow
            // what setPlaySet saved.
            setChoice();
        }
    };
}
