/*
 * Plays a preview of one chosen video and reports whether the user accepted it. onCreate reads
 * four intent extras and hands them to the video view, then wires three controls. Tapping the
 * container or cancel stops playback and closes without a result, while select returns RESULT_OK
 * with "isSelected" set to "true". The pause, resume and destroy callbacks are forwarded to the
 * video view.
 */
package com.ralrazo.yyshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.view.DialectShowVideoView;

/**
 * 选择视频预览
 */
public class PostChoosePreviewActivity extends Activity {

	FrameLayout video_container;// 视图容器
	DialectShowVideoView dialectVideoview;

	private TextView btnCancelSelect;
	private TextView btnSelect;
	
	private String filmUrl;// 电影视频路径
	private String videoScale;// 媒体视频比例
	private String videoTime;
	private String videoImgUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.post_choose_preview);

		// Must run before setPara below, which consumes these fields; any extra the caller did not
		// supply arrives as null.
		getParamsFromIntent();
		
		// 显示视频播放view
		dialectVideoview = (DialectShowVideoView) findViewById(R.id.dialectVideoview);
		dialectVideoview.setPara(filmUrl, videoScale, true, "",videoTime, videoImgUrl);
		
		video_container = (FrameLayout) findViewById(R.id.video_container);
		btnCancelSelect = (TextView) findViewById(R.id.btnCancelSelect);
		btnSelect       = (TextView) findViewById(R.id.btnSelect);
		
		// Closes without setResult, so the caller gets RESULT_CANCELED and keeps its list open.
		video_container.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialectVideoview.stopPlayback();
				PostChoosePreviewActivity.this.finish();
			}
		});
		
		btnCancelSelect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialectVideoview != null) {
					dialectVideoview.stopPlayback();
					PostChoosePreviewActivity.this.finish();
				}
			}
		});
		
		btnSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Sent as the string "true"; the list screen compares it with equals rather than
				// reading a boolean.
				intent.putExtra("isSelected", "true");
				setResult(RESULT_OK, intent);
				PostChoosePreviewActivity.this.finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The video view gets the pause, resume and destroy callbacks so playback follows the
		// activity lifecycle.
		dialectVideoview.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// The video view is torn down before the activity itself is destroyed.
		dialectVideoview.onDestory();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		dialectVideoview.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// Back is handled only when the video view exists; otherwise the press is ignored.
		if (dialectVideoview != null) {
			dialectVideoview.stopPlayback();
			PostChoosePreviewActivity.this.finish();
			super.onBackPressed();
		}
	}
	
	private void getParamsFromIntent() {
		// These keys match the Bundle built in PostChooseVideoActivity.getFilmDetai.
		filmUrl    = getIntent().getStringExtra("filmUrl");
		videoScale = getIntent().getStringExtra("videoScale");
		videoTime  = getIntent().getStringExtra("videoTime");
		videoImgUrl = getIntent().getStringExtra("videoImgUrl");
 	}
}
