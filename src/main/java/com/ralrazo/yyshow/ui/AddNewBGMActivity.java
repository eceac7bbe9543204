/*
 * Lets the user choose background music for a video, either from a paged server list or from a
 * local file picker, and then forwards to ClipBGMActivity. BGM_path holds the current choice.
 * previewBGM sets it while playing a sample, and the picker result sets it as well.
 * jumpToClipBGMActivity checks that the chosen file is longer than the video before it passes the
 * paths along. The clip screen's result is handed back to this activity's caller unchanged. Paging
 * uses page, STATE, canLoadMore and getListHasDone, and one MediaPlayer is reused for previews and
 * released in onDestroy.
 */
package com.ralrazo.yyshow.ui;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.AddBGMAdapter;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.entity.BgmItem;
import com.ralrazo.yyshow.sns.api.Util;
import com.ralrazo.yyshow.util.HttpClient;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewBGMActivity extends BaseActivity {
	/**
	 * Request codes tell onActivityResult whether the result came from the clip screen or from the
	 * audio picker.
	 */
	private final int REQUEST_CLIPAUDIO = 1000;
	private final int REQUEST_BGM = 1024;
	private String videoPath, uploadfilePath, thumbImageurl;
	private AddBGMAdapter adapter;
	private TextView btnCancel, btnComplete;
	private ListView mListView;
	private final String dir_path = Common.MUSIC_DIR;
	private TextView btnAddLocalBGM;
	private boolean isInBackStage;
	private ProgressView loadingview;
	private int STATE_NORMAL = 0, STATE_REFRESH_FOOTER = 1,
			STATE_REFRESH_HEADER = 2, STATE = STATE_NORMAL;
	/**
	 * Set from the return value of adapter.AddAll after each page, and checked before the next
	 * scroll load.
	 */
	private boolean canLoadMore = true;
	private int page = 1;
	/**
	 * False while a list request is pending, so getListData and the scroll listener never start
	 * overlapping requests.
	 */
	private boolean getListHasDone = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.add_bgm);
		findViewById();
		initData();
		setListener();
		getListData();
	}

	private void findViewById() {
		btnCancel = (TextView) findViewById(R.id.btnBack);
		loadingview = (ProgressView) findViewById(R.id.loadingview);
		btnComplete = (TextView) findViewById(R.id.btnRight);
		btnAddLocalBGM = (TextView) findViewById(R.id.btnCancel);
		mListView = (ListView) findViewById(R.id.listView);
		// Complete stays disabled until previewBGM is called with isSelectedPosition true.
		setBtnCompleteEnabled(false);
	}

	private void initData() {
		Intent intent = getIntent();
		videoPath = intent.getStringExtra("videoPath");
		uploadfilePath = intent.getStringExtra("uploadfilePath");
		thumbImageurl = intent.getStringExtra("thumbImageurl");
		// The adapter later receives this same directory, so it is created up front if it is
		// missing.
		File dir = new File(dir_path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	private void setListener() {
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Any download the adapter is running is cancelled before the screen closes.
				if (adapter != null)
					adapter.cancelIfIsDownloading();
				finish();
			}
		});
		btnComplete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jumpToClipBGMActivity();
			}
		});
		btnAddLocalBGM.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled until onActivityResult turns it back on, so a second tap can't open the
				// picker twice.
				btnAddLocalBGM.setEnabled(false);
				pausePlayer();
				Intent intent = new Intent();
				intent.setType("audio/*"); // 设置类型
				intent.setAction(Intent.ACTION_GET_CONTENT);
				AddNewBGMActivity.this.startActivityForResult(intent,
						REQUEST_BGM);
			}
		});
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					if (STATE == STATE_NORMAL && adapter != null) {
						// A load fires only when scrolling stops on one of the last two rows, e.g.
						// with 20 rows the last visible position must be 18 or 19.
						if (canLoadMore
								&& (view.getLastVisiblePosition() == view
										.getCount() - 2 || view
										.getLastVisiblePosition() == view
										.getCount() - 1) && getListHasDone) {
							// page is raised before the request and rolled back on failure, so a
							// failed page is requested again on the next scroll.
							page++;
							STATE = STATE_REFRESH_FOOTER;
							getListData();
						}
					}
					break;
				}
			}
		});
	}

	private void getListData() {
		if (getListHasDone) {
			// The full-screen spinner is shown only for the first page; later pages load silently.
			if (page == 1) {
				loadingview.setVisibility(View.VISIBLE);
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("pg", "" + page);
			getListHasDone = false;
			HttpClient.getNoNetCheck(this, "Source/CommonAudioList", map,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							loadingview.setVisibility(View.GONE);
							getListHasDone = true;
							STATE = STATE_NORMAL;
							try {

								// Only code 0 changes the list; any other code leaves it as it is,
								// although the flags above are already reset.
								if (response.getInt("code") == 0) {
									List<BgmItem> bgmItems = new Gson()
											.fromJson(
													response
															.getJSONArray(
																	"data")
															.toString(),
													new TypeToken<List<BgmItem>>() {
													}.getType());
									// The adapter is created on the first successful page and
									// attached to the list; later pages are appended to it.
									if (adapter == null) {
										adapter = new AddBGMAdapter(
												AddNewBGMActivity.this, dir_path);
										canLoadMore = adapter.AddAll(bgmItems);
										mListView.setAdapter(adapter);
									} else {
										canLoadMore = adapter.AddAll(bgmItems);
										adapter.notifyDataSetChanged();
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							loadingview.setVisibility(View.GONE);
							Toast.makeText(AddNewBGMActivity.this,
									R.string.network_not_good,
									Toast.LENGTH_SHORT).show();
							// Only a scroll-triggered load rolls page back, so a failed first load
							// keeps page at 1.
							if (STATE == STATE_REFRESH_FOOTER)
								page = page - 1;
							STATE = STATE_NORMAL;
							getListHasDone = true;
						}
					});
		}
	}

	private String BGM_path = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		btnAddLocalBGM.setEnabled(true);
		// -1 is RESULT_OK; a cancelled picker or clip screen does nothing except re-enable the
		// picker button.
		if (resultCode == -1 && data != null) {
			switch (requestCode) {
			case REQUEST_BGM:
				Uri uri = data.getData();
				BGM_path = Util.getPath(this, uri);
				// A null path means the picked Uri could not be turned into a file path.
				if (null == BGM_path) {
					Toast.makeText(this, "不支持格式,请选择mp3", Toast.LENGTH_LONG)
							.show();
					return;
				}
				// The check ignores case, so "song.MP3" is accepted.
				if (!BGM_path.toLowerCase().endsWith("mp3")) {
					Toast.makeText(this, getString(R.string.choice_mp3_file),
							Toast.LENGTH_LONG).show();
					return;
				}

				// Selection position -1 is set on the adapter, since the local file now replaces
				// any list choice.
				if (adapter != null)
					adapter.setSelectPos(-1, null);
				jumpToClipBGMActivity();
				break;
			case REQUEST_CLIPAUDIO:
				// The clip screen's result Intent is passed on as this activity's own result.
				setResult(RESULT_OK, data);
				finish();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void jumpToClipBGMActivity() {
		// -1 means the duration could not be read, as getMediaFileDuration returns -1 on any
		// failure.
		int fileDuration = getMediaFileDuration(BGM_path);
		if (fileDuration < 0) {
			Toast.makeText(this, "不支持该格式,请重新选择音频文件",
					Toast.LENGTH_LONG).show();
			return;
		}
		// The music must be strictly longer than the video; equal lengths are rejected. An
		// unreadable video path yields -1, so any readable audio file passes this check.
		if (fileDuration <= getMediaFileDuration(videoPath)) {

			Toast.makeText(
					this,
					getString(R.string.bgm_too_short1)
							+ generateTime(getMediaFileDuration(videoPath))
							+ getString(R.string.bgm_too_short2),
					Toast.LENGTH_LONG).show();
			return;
		}
		if (adapter != null)
			adapter.cancelIfIsDownloading();
		// The name lies between the last "/" and the last ".", e.g. "/music/song.mp3" gives
		// "song".
		int lastIndexOf = BGM_path.lastIndexOf("/");
		int lastIndexOfp = BGM_path.lastIndexOf(".");
		String fileName = BGM_path.substring(lastIndexOf + 1,
				lastIndexOfp);
		Intent intent = new Intent(AddNewBGMActivity.this,
				ClipBGMActivity.class);
		intent.putExtra("bgmName", fileName);
		intent.putExtra("bgmDuration", fileDuration);
		intent.putExtra("bgmPath", BGM_path);
		intent.putExtra("videoPath", videoPath);
		intent.putExtra("thumbImageurl", thumbImageurl);
		intent.putExtra("uploadfilePath", uploadfilePath);
		startActivityForResult(intent, REQUEST_CLIPAUDIO);
	}

	/**
	 * Turns milliseconds into "mm:ss", or "hh:mm:ss" when there is at least one hour, dropping any
	 * fraction of a second, e.g. 65000 gives "01:05" and 3725000 gives "01:02:05".
	 */
	public static String generateTime(long position) {
		int totalSeconds = (int) (position / 1000.0);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours,
				minutes, seconds).toString() : String.format(Locale.US,
				"%02d:%02d", minutes, seconds).toString();
	}

	/**
	 * 获取多媒体文件长度
	 */
	private int getMediaFileDuration(String audiopath) {
		// Stays -1 if the path is null, if the source can't be opened, or if the duration metadata
		// is missing and Integer.valueOf fails.
		int duration = -1;
		try {
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			mmr.setDataSource(audiopath);
			duration = Integer.valueOf(mmr
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (Exception e) {
		}
		return duration;
	}

	MediaPlayer mPlayer;

	public void pausePlayer() {
		if (mPlayer != null)
			mPlayer.pause();
	}

	/**
	 * Does nothing while the activity is paused. Otherwise it records the file as the current
	 * choice, resets the shared player and plays the file synchronously. BGM_path is set even when
	 * playback throws.
	 */
	public void previewBGM(File bgmFile, boolean isSelectedPosition) {
		if (!isInBackStage) {
			BGM_path = bgmFile.getAbsolutePath();
			if (mPlayer == null)
				mPlayer = new MediaPlayer();
			try {
				mPlayer.reset();
				mPlayer.setDataSource(bgmFile.getAbsolutePath());
				mPlayer.prepare();
				mPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (isSelectedPosition) {
				setBtnCompleteEnabled(true);
			}
		}
	}

	public void setBtnCompleteEnabled(boolean enabled) {
		if (enabled) {
			// White marks Complete as usable and grey marks it as disabled; the enabled state
			// follows the same flag.
			btnComplete.setTextColor(Color.parseColor("#ffffff"));
		} else {
			btnComplete.setTextColor(Color.parseColor("#656B78"));
		}
		btnComplete.setEnabled(enabled);
	}

	@Override
	public void onBackPressed() {
		if (adapter != null)
			adapter.cancelIfIsDownloading();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		// Set before the pause so that previewBGM calls arriving from then on are ignored.
		isInBackStage = true;
		super.onPause();
		if (mPlayer != null)
			mPlayer.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mPlayer != null)
			mPlayer.pause();
	}

	@Override
	protected void onResume() {
		isInBackStage = false;
		super.onResume();
		// Redraws the rows on return, as a download or selection may have changed while away.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		Util.hideNavigation(this);
	}

	@Override
	protected void onDestroy() {
		// The player is released and set to null, so no preview can use a released player.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}
}
