/*
 * Turns a range of a local video into an uploaded source. Two seek bars keep startTime and endTime
 * in milliseconds, and onProgressChanged holds their gap between zero and MAX_TIME. On upload,
 * checkPara validates the input and ClipTask cuts the range into the cached clip in the
 * background. Then uploadStep1 creates the source and stores sourceId, SourceUpload sends the clip
 * with that id, and its success deletes the clip and runs uploadStep2, whose success finishes the
 * screen. All three steps share sourceId, so step 1 must finish before the others run.
 */
package com.ralrazo.yyshow.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.MediaUtil;
import com.ralrazo.yyshow.util.SegmentUpload;
import com.ralrazo.yyshow.util.TextUtil;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 上传素材：选择要保留的片段（最长 MAX_TIME），填标题后分三步上传：UPLOAD_SOURCE_STEP_1 建素材（标题、
 * 片段时长），UPLOAD_SOURCE_VIDEO 分段上传剪出的片段，UPLOAD_SOURCE_STEP_2 上传封面。片段先不转码地剪到
 * 缓存里的 MP4（见 cut），传完即删。
 */
public class VideoClipAcitivty extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    /** 素材最长三分钟（毫秒） */
    public static int MAX_TIME = 3 * 60 * 1000;
    private String videoPath;
    /**
     * A fixed cache file that every cut overwrites.
     */
    private File clip;
    private VideoView videoView;
    private EditText etTitle;
    private TextView tvClipTime;
    private SeekBar seekStart, seekEnd;
    private int startTime, endTime;
    private String sourceId;
    private SourceUpload sourceUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_clip);
        initToolbar(getString(R.string.clip_source));
        videoPath = getIntent().getStringExtra("videoPath");
        clip = new File(getCacheDir(), "clip.mp4");
        // For a five-minute video, duration is 300000 and endTime starts at 180000; a 90-second
        // video gives 90000 for both.
        int duration = (int) MediaUtil.getFileDuration(videoPath);
        endTime = Math.min(duration, MAX_TIME);
        videoView = (VideoView) findViewById(R.id.videoView);
        etTitle = (EditText) findViewById(R.id.title);
        tvClipTime = (TextView) findViewById(R.id.clip_time);
        seekStart = (SeekBar) findViewById(R.id.seek_start);
        seekEnd = (SeekBar) findViewById(R.id.seek_end);
        seekStart.setMax(duration);
        seekEnd.setMax(duration);
        seekEnd.setProgress(endTime);
        // Listeners are attached after the initial progress is set, so setup does not run the
        // clamping logic.
        seekStart.setOnSeekBarChangeListener(this);
        seekEnd.setOnSeekBarChangeListener(this);
        videoView.setVideoPath(videoPath);
        showClipTime();
        sourceUpload = new SourceUpload(findViewById(R.id.root));
        findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sourceUpload.checkPara()) {
                    new ClipTask().execute(startTime, endTime);
                }
            }
        });
    }

    /** 移动一端时另一端跟随，使片段不为负且不超过 MAX_TIME */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Setting the other bar calls this method again. By then the values already meet both
        // limits, so they stay, and the outer seekTo runs last, so the video shows the bar that
        // was moved. Example: moving start to 60000 with end at 300000 gives end 240000; moving
        // end to 300000 with start at 60000 gives start 120000.
        if (seekBar == seekStart) {
            startTime = progress;
            endTime = Math.max(startTime, Math.min(endTime, startTime + MAX_TIME));
            seekEnd.setProgress(endTime);
        } else {
            endTime = progress;
            startTime = Math.min(endTime, Math.max(startTime, endTime - MAX_TIME));
            seekStart.setProgress(startTime);
        }
        videoView.seekTo(progress);
        showClipTime();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void showClipTime() {
        // Start, end and length are each formatted through AddNewBGMActivity.generateTime.
        tvClipTime.setText(getString(R.string.clip_time, AddNewBGMActivity.generateTime(startTime),
                AddNewBGMActivity.generateTime(endTime), AddNewBGMActivity.generateTime(endTime - startTime)));
    }

    private void uploadStep1() {
        Map<String, String> map = new TreeMap<>();
        map.put("title", etTitle.getText().toString().trim());
        // The length is sent as the generateTime string, not as a number of milliseconds.
        map.put("video_time", AddNewBGMActivity.generateTime(endTime - startTime));
        HttpClient.post(this, HttpConfig.UPLOAD_SOURCE_STEP_1, map, new UploadHandler() {
            @Override
            void onOk(JSONObject response) {
                // sourceId comes from "data" and must be set before the clip upload, whose
                // parameters read it.
                sourceId = response.optString("data");
                sourceUpload.startUpload("正在处理视频...");
            }
        }, true);
    }

    private void uploadStep2() {
        Map<String, String> map = new TreeMap<>();
        map.put("sourceId", sourceId);
        UploadHandler handler = new UploadHandler() {
            @Override
            void onOk(JSONObject response) {
                Toast.makeText(VideoClipAcitivty.this, R.string.source_upload_success, Toast.LENGTH_SHORT).show();
                finish();
            }
        };
        File cover = new File(Common.TEMP_DIR, "cover.jpg");
        // The frame at the clip start becomes the cover. The multiplication is done in long
        // because, for example, 3,000,000 ms times 1000 is beyond int range.
        Bitmap bitmap = MediaUtil.getThumbnail(this, startTime * 1000L, videoPath);
        if (bitmap != null && save(bitmap, cover)) {
            HttpClient.postSegmentFile(this, HttpConfig.UPLOAD_SOURCE_STEP_2, map, "image/jpg", cover, handler);
        } else {
            // Without a thumbnail, or when saving it fails, step 2 is still posted, just without a
            // cover file.
            HttpClient.post(this, HttpConfig.UPLOAD_SOURCE_STEP_2, map, handler, true);
        }
    }

    /**
     * 不转码地把 src 的 [startMs, endMs] 写成 MP4 out：起点提前到它之前（含）最近的视频关键帧，
     * 各轨都从起点所在的样本剪到终点。
     */
    private static void cut(String src, File out, int startMs, int endMs) throws IOException {
        // The first loop moves the start back to a keyframe and keeps it as the fraction
        // start/unit seconds, compared by cross-multiplying rather than by adding decimals. Sync
        // sample numbers are 1-based, hence i + 1. Example: startMs 5000, timescale 90000, samples
        // of 3000 ticks, a keyframe every 60 samples. The loop runs while time <= 450000, and the
        // last keyframe it reaches is at 360000, so start becomes 360000 over 90000, or 4 s. Each
        // later track with a sync table can only move it further back.
        Movie movie = MovieCreator.build(src);
        List<Track> tracks = movie.getTracks(), cropped = new ArrayList<>();
        long start = startMs, unit = 1000; // 起点 = start / unit 秒；时间都按各轨的 timescale 计数，不用小数累加
        for (Track t : tracks) {
            long[] sync = t.getSyncSamples(), d = t.getSampleDurations();
            if (sync == null) continue; // 没有关键帧表：每个样本都是关键帧（如音频）
            long scale = t.getTrackMetaData().getTimescale(), time = 0, key = 0;
            for (int i = 0; i < d.length && time * unit <= start * scale; time += d[i++]) {
                if (Arrays.binarySearch(sync, i + 1) >= 0) key = time;
            }
            start = key;
            unit = scale;
        }
        for (Track t : tracks) {
            long[] d = t.getSampleDurations();
            long scale = t.getTrackMetaData().getTimescale(), time = 0;
            int from = -1, to = 0;
            // from becomes the first sample that ends after the keyframe start, and the loop stops
            // with to at the first sample starting at or after endMs. A track with no sample past
            // the start keeps from at -1 and is left out of the movie.
            for (; to < d.length && time * 1000 < endMs * scale; time += d[to++]) {
                if (from < 0 && (time + d[to]) * unit > start * scale) from = to;
            }
            if (from >= 0) cropped.add(new CroppedTrack(t, from, to));
        }
        movie.setTracks(cropped);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            new DefaultMp4Builder().build(movie).writeContainer(fos.getChannel());
        } finally {
            // The source tracks are closed after writing, whether writing succeeded or threw.
            for (Track t : tracks) t.close();
        }
    }

    private static boolean save(Bitmap bitmap, File file) {
        // Creates the temp directory if needed; any IOException gives false, so uploadStep2 posts
        // without a cover.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels and clears the segment upload and stops playback before the activity goes away.
        sourceUpload.cancel();
        sourceUpload.clear();
        videoView.stopPlayback();
        super.onDestroy();
    }

    /** code 0 交给 onOk，否则提示服务器的消息；网络失败提示上传失败 */
    private abstract class UploadHandler extends JsonHttpResponseHandler {
        abstract void onOk(JSONObject response);

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // A missing code defaults to -1, so it counts as failure.
            if (response.optInt("code", -1) == 0) {
                onOk(response);
            } else {
                Toast.makeText(VideoClipAcitivty.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Toast.makeText(VideoClipAcitivty.this, R.string.upload_error, Toast.LENGTH_SHORT).show();
        }

        /**
         * This overload covers error bodies that are not JSON, so they get the same message.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Toast.makeText(VideoClipAcitivty.this, R.string.upload_error, Toast.LENGTH_SHORT).show();
        }
    }

    /** 后台剪出片段；成功后用新的 SourceUpload（片段已变，须重新分段）走第一步，失败则提示 */
    private class ClipTask extends AsyncTask<Integer, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Integer... range) {
            // Any exception from parsing or writing becomes false and leads to the failure toast.
            try {
                cut(videoPath, clip, range[0], range[1]);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (ok) {
                sourceUpload = new SourceUpload(findViewById(R.id.root));
                uploadStep1();
            } else {
                Toast.makeText(VideoClipAcitivty.this, "视频处理失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** 视频分段上传到 UPLOAD_SOURCE_VIDEO，带第一步返回的 sourceId；传完接着上传封面 */
    private class SourceUpload extends SegmentUpload {
        SourceUpload(View root) {
            // The fifth argument is null here, where UploadAcitivty passes its privacy switch.
            super(VideoClipAcitivty.this, VideoClipAcitivty.this, clip.getPath(), root, null);
            isContinue = true;
            setUploadText("素材上传进度");
        }

        @Override
        public boolean checkPara() {
            if (TextUtil.isEmpty(etTitle.getText().toString().trim())) {
                Toast.makeText(VideoClipAcitivty.this, R.string.source_title_hint, Toast.LENGTH_SHORT).show();
                return false;
            }
            // Exactly eight seconds is rejected: 8000 fails, 8001 passes.
            if (endTime - startTime <= 8 * 1000) {
                Toast.makeText(VideoClipAcitivty.this, R.string.clip_too_short, Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

        @Override
        public void setExtraPara(TreeMap treeMap, String[] u) {
            u[0] = HttpConfig.UPLOAD_SOURCE_VIDEO;
            u[1] = "video/mp4";
            treeMap.put("sourceId", sourceId);
        }

        @Override
        public void onUploadSuccess(JSONObject jsonObject) {
            // The clip is deleted before step 2 because the cover is taken from videoPath, not
            // from the clip.
            clip.delete();
            uploadStep2();
        }

        @Override
        public void onErrorResultReturn(int errorcode) {
        }
    }
}
