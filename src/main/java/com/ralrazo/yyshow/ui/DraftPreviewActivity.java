/*
 * Plays a saved draft: the source video together with the draft's recorded voice, shown in a
 * DialectShowVideoView. The activity's resume, pause and destroy are forwarded to that view so
 * playback follows the page lifecycle. A tap anywhere on the container acts like back, and back
 * stops playback before the page closes.
 */
package com.ralrazo.yyshow.ui;

import android.os.Bundle;
import android.view.View;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.Draft;
import com.ralrazo.yyshow.view.DialectShowVideoView;

/** 草稿预览：素材视频配上草稿里的配音播放，点视频外或返回即关闭 */
public class DraftPreviewActivity extends BaseActivity {
    private DialectShowVideoView dialectVideoview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_preview);
        // The "draft" extra is required. Without it, draft is null and the setPara call throws.
        Draft draft = (Draft) getIntent().getSerializableExtra("draft");
        dialectVideoview = (DialectShowVideoView) findViewById(R.id.dialectVideoview);
        dialectVideoview.setPara(draft.getVideoPath(), draft.getVideo_scale(), false, draft.getUserPath(), null, draft.getImgurl());
        findViewById(R.id.video_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Playback is stopped before super.onBackPressed finishes the page, so the sound ends
        // together with the page.
        dialectVideoview.stopPlayback();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dialectVideoview.onResume();
    }

    @Override
    protected void onPause() {
        // The view is paused before super.onPause, which is the reverse of the order used in
        // onResume.
        dialectVideoview.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        dialectVideoview.onDestory();
        super.onDestroy();
    }
}
