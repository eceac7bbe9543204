/*
 * Previews a dubbed recording against its video: a native audio engine plays the user's recording
 * and a background track, while a muted video view forwards play, pause, seek, completion and
 * error events to it. Two circular volume controls set per-track volume, and a bottom popup lists
 * the source's background tracks page by page, reusing a cached file or downloading the chosen one
 * before the engine is rebuilt around it. The "complete" action requires a logged-in user, then
 * runs a background task that has the native layer produce a WAV file at WAVPATH. Depending on the
 * cooperation type, it then either returns that file to the caller, offers a collaborator picker,
 * or opens the upload screen. Each background change, and each return from the upload screen,
 * re-creates the engine via SuperpoweredExample and re-sends both volumes.
 */
package com.ralrazo.yyshow.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.BGMAdapter;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.entity.BgmItem;
import com.ralrazo.yyshow.entity.DubbingExtraPara;
import com.ralrazo.yyshow.entity.SourceDetailInfo;
import com.ralrazo.yyshow.sns.api.Util;
import com.ralrazo.yyshow.util.Config;
import com.ralrazo.yyshow.util.DialogUtil;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.Logger;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.CircleVolumeButton;
import com.ralrazo.yyshow.view.CustomVideoView;
import com.ralrazo.yyshow.view.LoginPopWindow;
import com.ralrazo.yyshow.view.ProgressWindow;
import com.rey.material.widget.ProgressView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DubbingPreviewActivity extends BaseActivity {

    static {
        // The native library is loaded when the class initialises, so every native method below
        // can be bound before onCreate runs; if it cannot be found, class initialisation fails
        // with UnsatisfiedLinkError.
        System.loadLibrary("audioutil");
    }

    /**
     * Receives the float progress reported by the video view when a seek-bar drag is released,
     * widened to double.
     */
    private native void seekTo(double seconds);

    /**
     * 预览
     */
    private native void SuperpoweredExample(String wavPath, String videoPath, int samplerate, int buffersize);

    /**
     * 合成
     */
    private native void onCreateFile(String wavPath, String audioPath);

    /**
     * 播放暂停
     */
    private native void onPlayPause(boolean bPlayPause);

    /**
     * 停止播放
     */
    private native void onStopPlay();

    /**
     * Called right before CreateWavTask is executed, so the engine is told to stop processing
     * before the file is produced.
     */
    private native void onStopProcess();

    /**
     * 音量控制
     */
    private native void onVolumeChange(int volume, int track);

    /**
     * Called before the engine is re-created in loadBGM and after super.onDestroy when the
     * activity is torn down.
     */
    private native void onFinish();

    /**
     * The first control drives track 1 (the user's recording) and the second drives track 2 (the
     * background); their current progress is re-sent after every engine rebuild.
     */
    private CircleVolumeButton dubbingSeekbar, bgSeekbar;
    private Toolbar toolbar;
    private ImageView imgBgCount, imgAddNewBGM;
    private TextView tvBgCount, tvAddNewText;
    /**
     * progressing is the full-screen overlay shown while a background track loads; back() refuses
     * to finish while it is visible.
     */
    private View progressing, hide, dialog_bg, btnCancelProgress;
    private CustomVideoView customVideoView;
    private ProgressView loadingView;
    private ListView mListView;
    /**
     * The file name of bgFile without its extension is matched against audio ids in
     * checkSelectPos; bgmFileTemp is the download target, deleted on failure or cancel.
     */
    private File bgFile, bgmFileTemp;
    private DubbingExtraPara dubbingExtraPara;
    private BGMAdapter adapter;
    /**
     * bgmCount comes from the source's audio count and decides whether the background controls
     * show a number or "+"; source_type is only forwarded to the upload screen.
     */
    private int bgmCount, source_type;
    private SourceDetailInfo sourceDetailInfo;
    /**
     * Read from the launch extras; when true, the upload path replaces the audio path with the
     * source's clipaudio.mp3 if that file exists.
     */
    private boolean addedNewBgm;
    private LoginPopWindow mLoginPopWindow;
    /**
     * Handle of the latest background download, kept so cancelChangeBGM can abort it.
     */
    private RequestHandle requestHandle;

    private int mCurPos;

    /**
     * An AsyncTask instance can execute only once, so onOptionsItemSelected creates a new one
     * whenever this one is no longer PENDING.
     */
    private CreateWavTask createWavTask = new CreateWavTask();
    /**
     * Static and shared by the synthesis task and both upload launches; onCreate overwrites it
     * with a path inside the app's files directory.
     */
    private static String WAVPATH = "/data/data/com.ralrazo.yyshow/result.wav";
    /**
     * Set when the upload screen is launched so that onRestart rebuilds the engine exactly once on
     * return.
     */
    private boolean goneUploadActivity = false;

    private PopupWindow alertdialog_popupWindow;
    private View alertdialog_view;
    private View btnCancel;
    private View btnAddNew;

    private ProgressWindow progressWindow;

    /**
     * Only STATE_REFRESH_FOOTER changes behaviour: a failed list request made in that state rolls
     * page back by one.
     */
    private int STATE_NORMAL = 0;
    private int STATE_REFRESH_FOOTER = 1;
    private int STATE_REFRESH_HEADER = 2;
    private int STATE = STATE_NORMAL;

    /**
     * canLoadMore takes the value returned by adapter.AddAll; getListHasDone is false while a list
     * request is in flight and blocks further requests.
     */
    private boolean canLoadMore = true;
    private int page = 1;
    private boolean getListHasDone = true;
    /**
     * Extensions checked by checkBGMExists for a cached track; downloads always write the .mp3
     * form, so cached downloads are found.
     */
    private String[] suffix = new String[]{".mp3"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WAVPATH is reset before anything else reads it; initData must precede initView because
        // the views are configured from dubbingExtraPara and sourceDetailInfo, and setListener
        // needs the views found by initView.
        WAVPATH = new File(getFilesDir(), "result.wav").getPath();
        setContentView(R.layout.activity_dubbing_preview);

        setToolBar();
        initData(savedInstanceState);
        initView();
        setListener();

        progressWindow = new ProgressWindow(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.complete, menu);
        return true;
    }

    @Override
    protected void onResume() {
        // The login popup is dismissed on return unless it has flagged that a new login is
        // required.
        Util.hideNavigation(this);
        if (mLoginPopWindow != null && !mLoginPopWindow.needReLogin) {
            mLoginPopWindow.dismiss();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The video is paused whenever the activity leaves the foreground.
        customVideoView.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        // The video and the engine are both paused before the login check, so playback is stopped
        // even when the user is sent to log in.
        if (item.getItemId() == R.id.action_complete) {
            if (customVideoView.isPlaying()) {
                customVideoView.pause();
                onPlayPause(false);
            }

            // A missing user, an empty user id or the id "0" all count as not logged in; the login
            // screen opens and no processing starts.
            if (mDialectShowApplication.user == null || TextUtil.isEmpty(mDialectShowApplication.user.getUser_id()) || "0".equals(mDialectShowApplication.user.getUser_id())) {
                startActivity(new Intent(this, LoginActivity.class));
                return true;
            }

            progressWindow.show(customVideoView, getString(R.string.on_processing));
            // If the previous task has already run, or is still running, a new instance is
            // created; only a task that has never been executed is reused.
            if (createWavTask.getStatus() != AsyncTask.Status.PENDING) {
                createWavTask = new CreateWavTask();
            }


            onStopProcess();
            createWavTask.execute();

        } else {
            flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onFinish();
    }

    private void initData(Bundle savedInstanceState) {
        MobclickAgent.onEvent(this, "dubbing", "进入调音界面");
        // source_type is always taken from the launch intent, while the other values come from the
        // saved-state bundle when one is present and from the intent extras otherwise.
        source_type = getIntent().getIntExtra("source_type", 0);
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }

        sourceDetailInfo = (SourceDetailInfo) bundle.getSerializable("sourceDetailInfo");
        dubbingExtraPara = (DubbingExtraPara) bundle.getSerializable("dubbingExtraPara");
        addedNewBgm = bundle.getBoolean("addedNewBgm", false);

    }

    private void setListener() {

        /**
         * 防止progressing点穿
         */
        progressing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        btnCancelProgress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only has an effect while a download is still unfinished; see cancelChangeBGM.
                cancelChangeBGM();
            }
        });

        dialog_bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the dimmed backdrop closes the background list popup and hides the
                // backdrop.
                if (alertdialog_popupWindow.isShowing()) {
                    dialog_bg.setVisibility(View.GONE);
                    alertdialog_popupWindow.dismiss();
                }
            }
        });

        dubbingSeekbar.setOnProgressChangedListener(new CircleVolumeButton.OnProgressChangedListener() {

            @Override
            public void onProgressChanged(int volume) {
                MobclickAgent.onEvent(DubbingPreviewActivity.this, "dubbing", "调音");
                // Both volume controls set the shared Config flag to 4 before forwarding the new
                // volume; this one targets track 1.
                Config.DUBBING_ATTUNEMENT_ORIGINAL = 4;
                onVolumeChange(volume, 1);
            }
        });

        bgSeekbar.setOnProgressChangedListener(new CircleVolumeButton.OnProgressChangedListener() {

            @Override
            public void onProgressChanged(int volume) {
                MobclickAgent.onEvent(DubbingPreviewActivity.this, "dubbing", "调音");
                Config.DUBBING_ATTUNEMENT_ORIGINAL = 4;
                // Same as the voice control, but the volume goes to track 2, the background.
                onVolumeChange(volume, 2);
            }
        });

        // Keeps the native engine in step with the muted video: play and pause are mirrored, the
        // seek is applied only when the drag ends, and completion or an error stops engine
        // playback.
        customVideoView.setOnEventListener(new CustomVideoView.OnEventListener() {

            @Override
            public void onPause() {
                onPlayPause(false);
            }

            @Override
            public void onPlay() {
                onPlayPause(true);
            }

            @Override
            public void onStartTrackingTouch() {
                // Starting a drag while the video is not playing pauses the engine as well.
                if (!customVideoView.isPlaying()) {
                    onPlayPause(false);
                }
            }

            @Override
            public void onStopTrackingTouch(float progress) {
                seekTo(progress);
            }

            @Override
            public void onCompletion() {
                Log.d("SuperpoweredExample", "onCompletion causes onStopPlay");
                onStopPlay();
            }

            @Override
            public void onError() {
                Log.d("SuperpoweredExample", "onError causes onStopPlay");
                onStopPlay();
            }
        });

        View.OnClickListener changeBGMListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (customVideoView.isPlaying()) {
                    customVideoView.pause();
                }

                // setBGMCount shows "+" for a count of zero or less; in that state a tap goes
                // straight to the add screen instead of opening the list.
                if (tvBgCount.getText().toString().equals("+"))
                {
                    jumpToAddNewBGMActivity();

                } else {
                    showChangeBGMDialog();
                }
            }
        };

        imgBgCount.setOnClickListener(changeBGMListener);
        imgAddNewBGM.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jumpToAddNewBGMActivity();
            }
        });
    }

    private void initView() {
        hide = findViewById(R.id.hide);
        dubbingSeekbar = (CircleVolumeButton) findViewById(R.id.dubbingSeekbar);
        bgSeekbar = (CircleVolumeButton) findViewById(R.id.bgSeekbar);
        customVideoView = (CustomVideoView) findViewById(R.id.customVideoView);
        imgBgCount = (ImageView) findViewById(R.id.imgBgCount);
        tvBgCount = (TextView) findViewById(R.id.tvBgCount);
        imgAddNewBGM = (ImageView) findViewById(R.id.imgAddNewBGM);
        tvAddNewText = (TextView) findViewById(R.id.tvAddNewText);
        progressing = findViewById(R.id.progressing);
        progressingStr = (TextView) progressing.findViewById(R.id.str);
        btnCancelProgress = progressing.findViewById(R.id.btnCancelProgress);
        dialog_bg = findViewById(R.id.dialogBgView);

        /*
        计算导入音频时显示高度，需保证完整显示播放按钮
         */
        int remainingHeight = (int) (mScreenHeight - getResources().getDimension(R.dimen.action_bar_default_height) - DimenUtil.dip2px(this, 230));
        // The video is shown as a square no taller than the space left above the controls, e.g. a
        // 1920 px screen minus a 112 px action bar minus 230 dp at density 3 (690 px) leaves 1118
        // px, so on a 1080 px-wide screen the height becomes 1080.
        customVideoView.getLayoutParams().height = Math.min(mScreenWidth, remainingHeight);
        customVideoView.setVideoPath(dubbingExtraPara.getVideoPath());
        // The video itself is muted; all sound comes from the native engine.
        customVideoView.setVolumn(0.0f, 0.0f);

        // Starts the engine with the user's recording and the current background path at a 22050
        // Hz sample rate and a 512-frame buffer; loadBGM and onRestart repeat this call with the
        // same numbers.
        SuperpoweredExample(dubbingExtraPara.getUserPath(), dubbingExtraPara.getAudioPath(), 22050, 512);

        // bgFile stays null when the extras carry no audio path, which the check below treats as
        // having no background.
        bgmCount = sourceDetailInfo.getAudio_count();
        if (!TextUtil.isEmpty(dubbingExtraPara.getAudioPath())) {
            bgFile = new File(dubbingExtraPara.getAudioPath());
        }


        // For cooperation types 2 and 4 the background controls are always shown but the list
        // button is disabled and greyed; for other types they appear only when the source reports
        // tracks and the background file exists on disk.
        if (dubbingExtraPara.getCoo_type() != 2 && dubbingExtraPara.getCoo_type() != 4) {
            if (bgmCount == 0 || bgFile == null || !bgFile.exists()) {
                setHasBGM(false);
            } else {
                setHasBGM(true);
                setBGMCount(bgmCount);
            }
        } else {
            setHasBGM(true);
            // Passing -1 makes setBGMCount display "+".
            setBGMCount(bgmCount > 0 ? bgmCount : -1);
            imgBgCount.setEnabled(false);
            tvBgCount.setTextColor(Color.parseColor("#737476"));
        }
    }

    private void setHasBGM(boolean hasBGM) {
        if (hasBGM) {
            imgAddNewBGM.setVisibility(View.GONE);
            tvAddNewText.setVisibility(View.GONE);
            bgSeekbar.setVisibility(View.VISIBLE);
            imgBgCount.setVisibility(View.VISIBLE);
            tvBgCount.setVisibility(View.VISIBLE);
        } else {
            imgAddNewBGM.setVisibility(View.VISIBLE);
            tvAddNewText.setVisibility(View.VISIBLE);
            bgSeekbar.setVisibility(View.GONE);
            imgBgCount.setVisibility(View.GONE);
            tvBgCount.setVisibility(View.GONE);
        }
    }

    private void setBGMCount(int count) {
        // Counts map to labels as follows: 0 or less gives "+", 1 to 99 give the number itself,
        // and 100 or more gives "99+" (e.g. 150 shows "99+").
        if (count <= 0) {
            tvBgCount.setText("+");
        } else if (count < 100) {
            tvBgCount.setText(count + "");
        } else {
            tvBgCount.setText("99+");
        }
    }

    /**
     * 跳到添加新背景音界面
     */
    private void jumpToAddNewBGMActivity() {
        MobclickAgent.onEvent(this, "dubbing", "新增背景音");
        // Request code 1036 is handled in onActivityResult, which loads the returned clip as the
        // new background.
        Intent intent = new Intent(this, AddNewBGMActivity.class);
        intent.putExtra("videoPath", dubbingExtraPara.getVideoPath());
        intent.putExtra("uploadfilePath", dubbingExtraPara.getUserPath());
        startActivityForResult(intent, 1036);
    }

    private void showChangeBGMDialog() {

        // The popup and its listeners are built on the first opening only and reused afterwards;
        // the backdrop is shown before it on every opening.
        dialog_bg.setVisibility(View.VISIBLE);
        if (alertdialog_popupWindow == null) {
            alertdialog_view = LayoutInflater.from(this).inflate(R.layout.change_bgm, null);

            btnCancel = alertdialog_view.findViewById(R.id.btnCancel);
            btnAddNew = alertdialog_view.findViewById(R.id.btnRight);
            loadingView = (ProgressView) alertdialog_view.findViewById(R.id.loadingview);
            mListView = (ListView) alertdialog_view.findViewById(R.id.listView);

            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertdialog_popupWindow.dismiss();
                    dialog_bg.setVisibility(View.GONE);
                }
            });

            btnAddNew.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog_bg.setVisibility(View.GONE);
                    alertdialog_popupWindow.dismiss();

                    jumpToAddNewBGMActivity();

                }
            });

            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        // 当不滚动时
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            // Another page is requested only when the list has stopped scrolling
                            // with an adapter present, the last load reported more data, no
                            // request is pending, and the last visible position is at the end of
                            // the list.
                            if (adapter != null && canLoadMore) {
                                // 判断是否滚动到底部
                                if ((view.getLastVisiblePosition() == view.getCount() - 1 || view.getLastVisiblePosition() == view.getCount())
                                        && getListHasDone) {
                                    // The page is advanced before the request. A failed request
                                    // rolls it back.
                                    page++;

                                    // Marks this as a footer load so that a failure in getListData
                                    // decrements page again.
                                    STATE = STATE_REFRESH_FOOTER;
                                    getListData();
                                }
                            }
                            break;
                        // 滚动时
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            break;

                        // 惯性滚动时
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }

            });

            // The popup spans the full width and 75% of the screen height, e.g. 1440 px on a 1920
            // px screen.
            alertdialog_popupWindow = new PopupWindow(alertdialog_view, ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.75));
        }

        // On the first opening there is no adapter yet, so the spinner is shown and page 1 is
        // fetched; later openings only re-mark the current track.
        if (adapter != null) {
            adapter.setSelectPos(checkSelectPos());
        } else {
            loadingView.setVisibility(View.VISIBLE);
            getListData();
        }

        // 设置动画效果
        alertdialog_popupWindow.setAnimationStyle(R.style.anim_report_dialog);
        alertdialog_popupWindow.setFocusable(false);
        alertdialog_popupWindow.setOutsideTouchable(true); // 设置同意在外点击消失
        try {
            // A failure to show the popup is only printed; the backdrop stays visible in that
            // case.
            alertdialog_popupWindow.showAtLocation(dialog_bg, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getListData() {

        // Calls made while a request is in flight are ignored; the flag is cleared here and set
        // again in both callbacks.
        if (getListHasDone) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("sourceId", sourceDetailInfo.getSourceId());
            map.put("pg", "" + page);

            getListHasDone = false;

            HttpClient.getNoNetCheck(this, "Source/AudioList", map, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    loadingView.setVisibility(View.GONE);
                    getListHasDone = true;
                    STATE = STATE_NORMAL;

                    try {
                        int code = response.getInt("code");
                        // Only a response code of 0 changes the list; any other code, or a JSON
                        // parse error, leaves it as it was.
                        if (code == 0) {
                            Gson gson = new Gson();
                            List<BgmItem> bgmItems = gson.fromJson(response.getJSONArray("data").toString(),
                                    new TypeToken<List<BgmItem>>() {
                                    }.getType());

                            // The first successful response creates the adapter, marks the current
                            // track and installs the item click handler, so the handler exists
                            // only after page 1 has loaded.
                            if (adapter == null) {

                                adapter = new BGMAdapter(DubbingPreviewActivity.this);
                                canLoadMore = adapter.AddAll(bgmItems);
                                adapter.setSelectPos(checkSelectPos());
                                mListView.setAdapter(adapter);
                                adapter.setOnItemClickListener(new BGMAdapter.OnItemClickListener() {
                                    public void OnItemClick(int position, final BgmItem mBgmItem) {
                                        dialog_bg.setVisibility(View.GONE);
                                        alertdialog_popupWindow.dismiss();

                                        // A tapped track already cached under the source directory
                                        // is loaded at once; otherwise it is downloaded, and the
                                        // overlay stays up until the download ends.
                                        if (position >= 0 && position < adapter.getList().size()) {
                                            showProgressing(R.string.bgm_loading);
                                            File file = checkBGMExists(mBgmItem);
                                            mCurPos = position;
                                            if (file != null) {
                                                bgFile = file;
                                                loadBGM();
                                                sourceDetailInfo.setAudio_id(mBgmItem.getAudio_id());
                                                dismissProgressing();
                                            } else {
                                                downloadBGM(mBgmItem);
                                            }
                                        }

                                    }
                                });
                            }
                            // Later pages are appended to the existing adapter rather than
                            // replacing its contents.
                            if (page > 1) {
                                canLoadMore = adapter.AddAll(bgmItems);
                                adapter.notifyDataSetChanged();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(DubbingPreviewActivity.this, R.string.network_not_good, Toast.LENGTH_SHORT).show();
                    // Undoes the page++ from the scroll listener so the same page is requested
                    // next time.
                    if (STATE == STATE_REFRESH_FOOTER)
                        page = page - 1;
                    STATE = STATE_NORMAL;
                    getListHasDone = true;
                }
            });
        }
    }

    /**
     * 确认当前背景音id，以便在列表中打钩
     */
    private int checkSelectPos() {

        // Takes the text between the last "/" and the last "." of the background path as the audio
        // id, e.g. ".../42/1001.mp3" gives "1001", and returns its index in the list or -1;
        // requires both bgFile and adapter to be non-null.
        String str = bgFile.getAbsolutePath();
        int s = str.lastIndexOf("/");
        int e = str.lastIndexOf(".");
        String id = "-1";
        try {
            // If the last "." comes before the last "/", substring throws and the id stays "-1",
            // which matches no item.
            id = str.substring(s + 1, e);
        } catch (Exception e1) {
        }

        List<BgmItem> list = adapter.getList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAudio_id().equals(id)) { // 候选背景音列表中有当前id
                return i;
            }
        }
        return -1;
    }

    private void downloadBGM(final BgmItem bgmItem) {
        // An empty URL starts no download and only hides the loading overlay.
        if (!bgmItem.getUrl().isEmpty()) {
            // Same directory and name that checkBGMExists looks for, so a finished download is
            // found as cached on the next selection.
            bgmFileTemp = new File(Common.SOURCE_DIR + "/" + sourceDetailInfo.getSourceId(), bgmItem.getAudio_id() + ".mp3");
            requestHandle = HttpClient.getVedioFile(bgmItem.getUrl(), new FileAsyncHttpResponseHandler(bgmFileTemp) {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    // A partial file is removed so it is not later mistaken for a cached track.
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    dismissProgressing();
                    // An IOException that has a cause and a message containing "No space left on
                    // device" produces a storage-full dialog; every other failure shows the
                    // network toast.
                    if (throwable instanceof IOException && throwable.getCause() != null && throwable.getMessage().contains("No space left on device")) {
                        DialogUtil.showMyDialog2(DubbingPreviewActivity.this, "出错了", "您的存储空间已满，无法下载素材，请先清理出空间再重试", "确定", new DialogUtil.OnConfirmListener() {
                            @Override
                            public void onClick() {
                                DialogUtil.dismiss();

                            }
                        });
                    } else {
                        Toast.makeText(DubbingPreviewActivity.this, R.string.network_not_good, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    // The downloaded file becomes the background, and its audio id is recorded on
                    // sourceDetailInfo for the result intent.
                    bgFile = file;
                    loadBGM();
                    sourceDetailInfo.setAudio_id(bgmItem.getAudio_id());
                    dismissProgressing();
                }
            });
        } else {
            dismissProgressing();
        }
    }

    private void loadBGM() {
        // The old engine is torn down before a new one is created around the chosen background.
        onFinish();
        SuperpoweredExample(dubbingExtraPara.getUserPath(), bgFile.getAbsolutePath(), 22050, 512);
        // The rebuilt engine is given the current positions of both volume controls.
        onVolumeChange(dubbingSeekbar.getProgress(), 1);
        onVolumeChange(bgSeekbar.getProgress(), 2);
        // The video is rewound to 0 so it starts together with the new engine; the stored audio
        // path then points to the new track for the upload and result intents.
        customVideoView.seekTo(0);
        dubbingExtraPara.setAudioPath(bgFile.getAbsolutePath());
    }

    private TextView progressingStr;

    private void showProgressing(int str) {
        // The cancel button appears only for background loading; dismissProgressing hides it
        // again.
        if (str == R.string.bgm_loading) {
            btnCancelProgress.setVisibility(View.VISIBLE);
        }
        progressingStr.setText(str);
        progressing.setVisibility(View.VISIBLE);
    }

    private void dismissProgressing() {
        btnCancelProgress.setVisibility(View.GONE);
        progressing.setVisibility(View.GONE);
    }

    private void cancelChangeBGM() {
        // Nothing happens once the request has finished, so the overlay is not dismissed from here
        // after a completed download.
        if (requestHandle != null && !requestHandle.isFinished()) {
            requestHandle.cancel(true);

            if (bgmFileTemp != null && bgmFileTemp.exists()) {
                bgmFileTemp.delete();
            }
            dismissProgressing();
        }
    }

    private File checkBGMExists(BgmItem bgmItem) {
        for (String s : suffix) {
            // Returns the first existing file named after the audio id with any extension from
            // suffix, or null when none exists.
            File f = new File(Common.SOURCE_DIR + "/" + sourceDetailInfo.getSourceId(), bgmItem.getAudio_id() + s);
            if (f.exists()) {
                return f;
            }

        }
        return null;

    }

    /**
     * 设置toolBar作为activity的actionBar
     */
    private void setToolBar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R .string.dubbing_preview));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.all_arrow_left_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow uses the same back() logic as the hardware back key.
                back();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs only after the upload screen was opened; the flag is cleared first so other
        // restarts do not rebuild the engine.
        if (goneUploadActivity) {
            goneUploadActivity = false;
            SuperpoweredExample(dubbingExtraPara.getUserPath(), dubbingExtraPara.getAudioPath(), 22050, 512);
            if (dubbingSeekbar != null) {
                onVolumeChange(dubbingSeekbar.getProgress(), 1);

            }
            if (bgSeekbar != null) {
                onVolumeChange(bgSeekbar.getProgress(), 2);
            }
            customVideoView.seekTo(0);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A collaborator was chosen from the dialog in CreateWavTask; their id and name are
        // stored, and the upload screen is opened with the same extras as the non-cooperative
        // path.
        if (resultCode == RESULT_OK && requestCode == 1031) {
            dubbingExtraPara.setCoo_uid(data.getStringExtra("coo_uid"));
            dubbingExtraPara.setCoo_uname(data.getStringExtra("coo_uname"));

            Intent mIntent = new Intent(this, UploadAcitivty.class);// 将视频path传递给上传活动界面
            mIntent.putExtra("sourceDetailInfo", sourceDetailInfo);
            mIntent.putExtra("dubbingExtraPara", dubbingExtraPara);
            mIntent.putExtra("uploadPath", WAVPATH);
            mIntent.putExtra("source_type", source_type);
            startActivityForResult(mIntent, 1029);
            goneUploadActivity = true;
        } else {
            switch (requestCode) {
                case 1036:
                    // Handled for any result code as long as data is present; a clip file that
                    // does not exist on disk changes nothing.
                    if (data != null) {
                        String clipAudioPath = data.getStringExtra("clipAudioPath");
                        File file = new File(clipAudioPath);
                        if (file.exists()) {
                            showProgressing(R.string.bgm_loading);
                            // When the source had no tracks, the controls appear with "+"; when it
                            // had tracks but no usable background file, the real count is shown.
                            if (bgmCount == 0) {
                                setHasBGM(true);
                                setBGMCount(-1);
                            } else if (bgFile == null || !bgFile.exists()) {
                                setHasBGM(true);
                                setBGMCount(bgmCount);
                            }

                            bgFile = file;
                            loadBGM();
                            dismissProgressing();
                        }
                    }

                    // The video's seek bar is reset after every return from the add screen, even
                    // when no clip came back.
                    customVideoView.setSeekbar();

                    break;
                case 1028:
                    // Request code 1028 belongs to the login popup and is forwarded to it.
                    if (mLoginPopWindow != null) {
                        mLoginPopWindow.onActivityResult(requestCode, resultCode, data);
                    }
                    break;

            }

        }
        // super is called for every request code, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);

    }

    public class CreateWavTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // The two-second wait runs before the native call; if the sleep is interrupted,
                // onCreateFile is skipped and the task finishes without producing the file.
                Thread.sleep(2000);
                // The output goes to WAVPATH and the user's recording path is passed as the second
                // argument.
                onCreateFile(WAVPATH, dubbingExtraPara.getUserPath());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress window opened in onOptionsItemSelected is closed once the background
            // work has returned.
            progressWindow.hide();
            // Cooperation type 1 offers a choice: inviting a friend opens the collaborator picker
            // (handled as 1031 in onActivityResult), while dubbing alone returns the WAV path, the
            // audio id and the current background path to the caller and finishes.
            if (dubbingExtraPara.getCoo_type() == 1) {
                DialogUtil.showMyDialog(DubbingPreviewActivity.this, "提示", "继续完成另一个角色的配音?", "邀请朋友合作", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(DubbingPreviewActivity.this, "dubbing", "邀请合作");
                        DialogUtil.dismiss();
                        customVideoView.stopPlayback();
                        startActivityForResult(new Intent(DubbingPreviewActivity.this, AddCooperActivity.class), 1031);
                    }
                }, "我自己配", new DialogUtil.OnConfirmListener() {

                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(DubbingPreviewActivity.this, "dubbing", "自己配");
                        DialogUtil.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("audioPath", WAVPATH);
                        intent.putExtra("audioId", sourceDetailInfo.getAudio_id());
                        intent.putExtra("newaddedbgm", dubbingExtraPara.getAudioPath());
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            } else {
                Intent mIntent = new Intent(DubbingPreviewActivity.this, UploadAcitivty.class);// 将视频path传递给上传活动界面
                // When the launch extras set addedNewBgm, the source's clipaudio.mp3 replaces the
                // audio path, but only if that file exists.
                if (addedNewBgm) {
                    String path = Common.SOURCE_DIR + "/" + sourceDetailInfo.getSourceId() + "/clipaudio.mp3";
                    if (new File(path).exists()) {
                        dubbingExtraPara.setAudioPath(path);
                    }
                }
                mIntent.putExtra("sourceDetailInfo", sourceDetailInfo);
                mIntent.putExtra("dubbingExtraPara", dubbingExtraPara);
                mIntent.putExtra("uploadPath", WAVPATH);
                mIntent.putExtra("source_type", source_type);
                // These checks only log whether the WAV and temp files exist and their sizes; they
                // do not change what is launched.
                File file = new File(WAVPATH);
                if (file.exists()) {
                    Logger.e("DubbingPreviewActivity", "file path:" + file.getAbsolutePath() + "file size:" + file.length());
                } else {
                    Logger.e("DubbingPreviewActivity", "wav file not exist");
                }

                File file2 = new File("/data/data/com.ralrazo.yyshow/temp.wav");
                if (file2.exists()) {
                    Logger.e("DubbingPreviewActivity", "file2 path:" + file2.getAbsolutePath() + "file size:" + file2.length());
                } else {
                    Logger.e("DubbingPreviewActivity", "wav file2 not exist");
                }
                // goneUploadActivity makes onRestart rebuild the engine when the user comes back
                // from the upload screen.
                startActivityForResult(mIntent, 1029);
                goneUploadActivity = true;
            }
        }
    }

    private void back() {
        // Back first closes an open list popup; otherwise the activity finishes only when the
        // loading overlay is hidden, so back does nothing while a background track is loading.
        if (alertdialog_popupWindow != null && alertdialog_popupWindow.isShowing()) {
            alertdialog_popupWindow.dismiss();
            dialog_bg.setVisibility(View.GONE);
        } else if (progressing.getVisibility() == View.GONE) {
            if (customVideoView != null) {
                customVideoView.stopPlayback();
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }


}
