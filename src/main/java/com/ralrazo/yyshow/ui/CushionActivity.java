/*
 * Gets a source ready for dubbing. It resolves SourceDetailInfo from the intent, from the local
 * database, or from the server, then downloads the missing files one at a time into the source's
 * own directory. It saves the info and finally hands over to DubbingActivity and closes itself. An
 * invitation always goes to the server, because the inviter's recording must be queued and its
 * path rewritten to a local file. The downloads list drives both the chained requests and the
 * progress percentage. The cancelled flag, set by back press, stops the chain and silences failure
 * messages.
 */
package com.ralrazo.yyshow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.DubbingExtraPara;
import com.ralrazo.yyshow.entity.SourceDetailInfo;
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.ImageOpiton;
import com.ralrazo.yyshow.util.TextUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配音前的准备页：取素材详情，把视频、字幕、背景音下载到 SOURCE_DIR/&lt;sourceId&gt;/，存下 SourceDetailInfo，
 * 再打开配音页；已下载过的素材直接进入配音。
 */
public class CushionActivity extends BaseActivity {
    private String sourceId, sourceUserId;
    private int source_type;
    private SourceDetailInfo sourceDetailInfo;
    /** 接受合作邀请时：audioPath 先是邀请者录音的地址，下载后为本地文件 */
    private DubbingExtraPara coo;
    private ProgressBar progressBar;
    private TextView tvProgress;
    private RequestHandle requestHandle;
    /**
     * Each entry is {remote URL, local path}. getSourceDetail fills the list once, download walks
     * it in order, and back press deletes every listed local path, whether finished or not.
     */
    private final List<String[]> downloads = new ArrayList<String[]>();
    /**
     * Set only in onBackPressed. download and fail check it, so callbacks that arrive after the
     * user leaves do nothing.
     */
    private boolean cancelled;

    /** 素材的本地目录与文件 */
    public static File sourceDir(SourceDetailInfo info) {
        // These helpers are also called by DubbingActivity, so both pages agree on where each file
        // lives. For example, source id "42" maps to SOURCE_DIR/42/42.mp4.
        return new File(Common.SOURCE_DIR, info.getSourceId());
    }

    public static File videoFile(SourceDetailInfo info) {
        return new File(sourceDir(info), info.getSourceId() + ".mp4");
    }

    public static File srtFile(SourceDetailInfo info) {
        // The subtitle file is named by the srt id, not the source id.
        return new File(sourceDir(info), info.getSrt_id() + ".srt");
    }

    /** 背景音，素材没有时为 null */
    public static File audioFile(SourceDetailInfo info) {
        // Whether the URL is empty decides whether the source has background audio. isDownloaded
        // and the download queue both skip the track when this returns null.
        return TextUtil.isEmpty(info.getAudio_url()) ? null : new File(sourceDir(info), info.getAudio_id() + ".mp3");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cushion);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        sourceId = intent.getStringExtra("sourceId");
        sourceUserId = intent.getStringExtra("sourceUserId");
        // Defaults to 0 and is only passed on to DubbingActivity.
        source_type = intent.getIntExtra("source_type", 0);
        MobclickAgent.onEvent(this, "dubbing", "进入配音 " + DialectShowApplication.startfrom);
        sourceDetailInfo = (SourceDetailInfo) intent.getSerializableExtra("sourceDetailInfo");
        coo = (DubbingExtraPara) intent.getSerializableExtra("dubbingExtraPara");
        try {
            // Falls back to the row that download saved on an earlier visit. If a SQLException
            // occurs, sourceDetailInfo stays null, and control then goes to getSourceDetail.
            if (sourceDetailInfo == null) {
                sourceDetailInfo = DatabaseHelper.getHelper(this).getDao(SourceDetailInfo.class).queryForId(sourceId);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The network is skipped only for ordinary dubbing when every local file already exists.
        // An invitation always refetches, because the inviter's audio still has to be downloaded.
        if (coo == null && sourceDetailInfo != null && isDownloaded(sourceDetailInfo)) {
            startDubbing();
        } else {
            getSourceDetail();
        }
    }

    private static boolean isDownloaded(SourceDetailInfo info) {
        File audio = audioFile(info);
        return videoFile(info).exists() && srtFile(info).exists() && (audio == null || audio.exists());
    }

    private void getSourceDetail() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sourceId", sourceId);
        // When the caller gave no user id, an empty string is sent instead of null.
        map.put("sourceUserId", sourceUserId == null ? "" : sourceUserId);
        HttpClient.get(this, HttpConfig.GET_SOURCE_DETAIL, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // code defaults to 1, so a reply without a code, or without a "data" object,
                // closes the page with the server's message.
                if (response.optInt("code", 1) != 0 || response.optJSONObject("data") == null) {
                    fail(response.optString("msg"));
                    return;
                }
                // The fresh server copy replaces any info that came from the intent or the
                // database. This copy is what gets saved once every file has arrived.
                sourceDetailInfo = new Gson().fromJson(response.optJSONObject("data").toString(), SourceDetailInfo.class);
                ((TextView) findViewById(R.id.title)).setText(sourceDetailInfo.getTitle());
                ImageLoader.getInstance().displayImage(sourceDetailInfo.getImg_url(), (ImageView) findViewById(R.id.cover), ImageOpiton.getMovie_172());
                // The directory is created before any file handler writes into it.
                sourceDir(sourceDetailInfo).mkdirs();
                downloads.add(new String[]{sourceDetailInfo.getVideo_url(), videoFile(sourceDetailInfo).getPath()});
                downloads.add(new String[]{sourceDetailInfo.getSrt_url(), srtFile(sourceDetailInfo).getPath()});
                if (audioFile(sourceDetailInfo) != null) {
                    downloads.add(new String[]{sourceDetailInfo.getAudio_url(), audioFile(sourceDetailInfo).getPath()});
                }
                if (coo != null) {
                    String url = coo.getAudioPath();
                    // Keeps everything after the last '/' as the file name, so ".../rec/abc.mp3"
                    // becomes SOURCE_DIR/<id>/abc.mp3. From here on, coo holds the local path that
                    // DubbingActivity uses as the background track.
                    coo.setAudioPath(new File(sourceDir(sourceDetailInfo), url.substring(url.lastIndexOf('/') + 1)).getPath());
                    downloads.add(new String[]{url, coo.getAudioPath()});
                }
                // Only the first download is started here. Each success starts the next one.
                download(0);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                fail(null);
            }

            // This overload runs when the reply body is not JSON. Either kind of failure closes
            // the page.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                fail(null);
            }
        });
    }

    /** 依次下载第 index 个及之后的文件，进度按文件个数均分 */
    private void download(final int index) {
        // Checked first, so a response that lands after back press neither starts another request
        // nor opens the dubbing page.
        if (cancelled) {
            return;
        }
        // The info is saved only after every queued file has succeeded. A later visit still runs
        // isDownloaded on the files themselves, not just on the saved row.
        if (index == downloads.size()) {
            try {
                DatabaseHelper.getHelper(this).getDao(SourceDetailInfo.class).createOrUpdate(sourceDetailInfo);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            startDubbing();
            return;
        }
        // Each new handle replaces the previous one, so back press always cancels the request that
        // is currently running.
        requestHandle = HttpClient.getVedioFile(downloads.get(index)[0], new FileAsyncHttpResponseHandler(new File(downloads.get(index)[1])) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Worked example: with 3 files and the second at half, (1 + 0.5) * 100 / 3 gives
                // 50%. An unknown size (totalSize <= 0) counts as 0, and min stops the value from
                // going past the file's share.
                float part = totalSize > 0 ? Math.min(1f, 1f * bytesWritten / totalSize) : 0;
                showProgress((int) ((index + part) * 100 / downloads.size()));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                showProgress((index + 1) * 100 / downloads.size());
                download(index + 1);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // The partial file is removed, so isDownloaded cannot later accept a truncated
                // file.
                file.delete();
                fail(null);
            }
        });
    }

    private void showProgress(int percent) {
        progressBar.setProgress(percent);
        tvProgress.setText(getString(R.string.cushion_loading) + " " + percent + "%");
    }

    private void fail(String msg) {
        if (!cancelled) {
            // A null or empty msg, as on network failures, falls back to the generic network
            // message.
            Toast.makeText(this, TextUtil.isEmpty(msg) ? getString(R.string.network_not_good) : msg, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void startDubbing() {
        Intent intent = new Intent(this, DubbingActivity.class);
        intent.putExtra("sourceDetailInfo", sourceDetailInfo);
        intent.putExtra("source_type", source_type);
        intent.putExtra("dubbingExtraPara", coo);
        startActivity(intent);
        // Finishing here means going back from the dubbing page does not return to this loading
        // page.
        finish();
    }

    @Override
    public void onBackPressed() {
        cancelled = true;
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        // Every queued path is deleted, including files that already completed. After a cancel,
        // the next visit sees missing files and downloads them all again.
        for (String[] d : downloads) {
            new File(d[1]).delete();
        }
        super.onBackPressed();
    }
}
