package com.ralrazo.yyshow.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.sns.api.Util;
import com.ralrazo.yyshow.util.Config;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.FileUtils;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.ImageOpiton;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.RichEditTextNew;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发帖：标题、文字、图片、录音、自己选的作品。从分享来时带 isedit、content(作品卡片)等 extras。
 * 图片和录音作为文件随帖子上传，正文里的 [/img:路径…/]、[/mp3:路径…/] 由服务器换成网址。
 */
public class PostingActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_IMAGE = 1;

    private EditText title;
    private RichEditTextNew content;
    private TextView record, send;
    private MediaRecorder recorder;
    private String recordPath;
    private long recordStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posting);
        Param.editMaxWidth = mScreenWidth - DimenUtil.dip2px(this, 24);
        new File(FileUtils.TEMP_POSTING).mkdirs();
        title = (EditText) findViewById(R.id.title);
        content = (RichEditTextNew) findViewById(R.id.content);
        record = (TextView) findViewById(R.id.addRecord);
        send = (TextView) findViewById(R.id.send);
        // 应用自己写的作品卡片是旧格式
        content.setOldMethodMode();
        if (getIntent().getBooleanExtra("isedit", false)) {
            content.setRichText(getIntent().getStringExtra("content"));
        }
        for (int id : new int[]{R.id.cancel, R.id.send, R.id.addImage, R.id.addRecord, R.id.addFilm}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.send:
                send();
                break;
            case R.id.addImage:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_IMAGE);
                break;
            case R.id.addFilm:
                startActivityForResult(new Intent(this, PostChooseVideoActivity.class), Config.POST_FILM);
                break;
            default:
                record();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_IMAGE) {
            addImage(Util.getPath(this, data.getData()));
        } else if (requestCode == Config.POST_FILM) {
            content.addFilmImage(data.getStringExtra("filmtitle"), data.getStringExtra("filmid"), data.getStringExtra("filmuserid"));
        }
    }

    /** 把选中的图片缩到宽不超过 1080 存进发帖临时目录，再放进正文 */
    private void addImage(String path) {
        File file = new File(FileUtils.TEMP_POSTING, System.currentTimeMillis() + ".jpg");
        Bitmap bitmap;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Math.max(1, options.outWidth / 1080);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.close();
        } catch (Exception e) {
            Toast.makeText(this, R.string.choice_image_file, Toast.LENGTH_SHORT).show();
            return;
        }
        content.addImage(ImageOpiton.createMaxWidthBitmap(this, bitmap, 12), file.getPath(),
                new int[]{bitmap.getWidth(), bitmap.getHeight()});
    }

    /** 点一下开始录音，再点一下停止并放进正文 */
    private void record() {
        if (recorder == null) {
            recordPath = new File(FileUtils.TEMP_POSTING, System.currentTimeMillis() + ".amr").getPath();
            recorder = new MediaRecorder();
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(recordPath);
                recorder.prepare();
                recorder.start();
            } catch (Exception e) {
                recorder.release();
                recorder = null;
                Toast.makeText(this, R.string.posting_record_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            recordStart = SystemClock.elapsedRealtime();
            record.setText(R.string.posting_record_stop);
            return;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - recordStart) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            seconds = 0;
        }
        recorder.release();
        recorder = null;
        record.setText(R.string.posting_record);
        if (seconds > 0) {
            content.addRecorderImage(seconds, recordPath);
        }
    }

    private void send() {
        String text = content.getRichText().trim();
        if (TextUtil.isEmpty(text)) {
            Toast.makeText(this, R.string.posting_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", title.getText().toString().trim());
        params.put("content", text);
        Map<String, File> files = new LinkedHashMap<String, File>();
        Matcher m = Pattern.compile("\\[/(img|mp3):([^,]+),(width|time):(\\d+)").matcher(text);
        for (int i = 0; m.find(); i++) {
            File file = new File(m.group(2));
            if (file.exists()) {
                files.put("file" + i, file);
                if (m.group(1).equals("mp3")) {
                    params.put("file" + i + "_time", m.group(4));
                }
            }
        }
        send.setEnabled(false);
        HttpClient.postFiles(this, HttpConfig.POST_UPLOAD_POST, params, files, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Toast.makeText(PostingActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                send.setEnabled(true);
                if (response.optInt("code", -1) == 0) {
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                send.setEnabled(true);
                Toast.makeText(PostingActivity.this, R.string.upload_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (recorder != null) {
            recorder.release();
        }
        super.onDestroy();
    }
}
