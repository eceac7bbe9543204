/*
 * Picks a stretch of background music as long as the video: the seek bar sets its start in
 * milliseconds, showRange shows the window, play previews it with the optional voice track and
 * clip cuts it. play and stop pair up so at most one MediaPlayer and one AudioMedia exist; stop
 * releases both and runs before every play, clip and pause. clip parses the music with
 * CheapSoundFile and turns the millisecond start and length into frame numbers.
 */
package com.ralrazo.yyshow.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.soundfile.CheapSoundFile;
import com.ralrazo.yyshow.util.AudioMedia;
import com.ralrazo.yyshow.util.MediaUtil;
import com.ralrazo.yyshow.util.TextUtil;

import java.io.File;
import java.io.IOException;

/**
 * 截取背景音乐：在音乐里选一段与视频一样长的，可与自己的配音一起试听；完成后存为素材目录下的
 * clipaudio.mp3（音乐原有的整帧，不重新编码），路径以 clipAudioPath 返回。
 */
public class ClipBGMActivity extends BaseActivity {
    private String bgmPath, uploadfilePath, clipAudioPath;
    /**
     * Both in milliseconds, the unit that seekBar progress and MediaPlayer.seekTo share.
     */
    private int bgmDuration, videoDuration;
    private SeekBar seekBar;
    private TextView tvRange, btnPlay;
    private MediaPlayer player;
    private AudioMedia voice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_bgm);
        Intent intent = getIntent();
        bgmPath = intent.getStringExtra("bgmPath");
        bgmDuration = intent.getIntExtra("bgmDuration", 0);
        uploadfilePath = intent.getStringExtra("uploadfilePath");
        String videoPath = intent.getStringExtra("videoPath");
        videoDuration = (int) MediaUtil.getFileDuration(videoPath);
        // The clip is written beside the video, replacing any earlier clipaudio.mp3.
        clipAudioPath = new File(new File(videoPath).getParent(), "clipaudio.mp3").getPath();
        ((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("bgmName"));
        if (!TextUtil.isEmpty(intent.getStringExtra("thumbImageurl"))) {
            ImageLoader.getInstance().displayImage(intent.getStringExtra("thumbImageurl"), (ImageView) findViewById(R.id.thumb));
        }
        tvRange = (TextView) findViewById(R.id.tvRange);
        btnPlay = (TextView) findViewById(R.id.btnPlay);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // The latest start that still fits the video length; 0 when the music is no longer than
        // the video.
        seekBar.setMax(Math.max(0, bgmDuration - videoDuration));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showRange();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // While playing, letting go of the thumb restarts the preview from the new start.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    play();
                }
            }
        });
        showRange();
        btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (player == null) {
                    play();
                } else {
                    stop();
                }
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clip();
            }
        });
    }

    private void showRange() {
        int start = seekBar.getProgress();
        tvRange.setText(AddNewBGMActivity.generateTime(start) + " - " + AddNewBGMActivity.generateTime(start + videoDuration));
    }

    /** 从所选位置起同时放音乐与配音 */
    private void play() {
        // Releases any running preview first, so play also serves as restart.
        stop();
        btnPlay.setText(R.string.clip_stop);
        player = new MediaPlayer();
        try {
            player.setDataSource(bgmPath);
            player.prepare();
            // Progress is the start in ms.
            player.seekTo(seekBar.getProgress());
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The voice track plays only when an upload path was passed in.
        if (!TextUtil.isEmpty(uploadfilePath)) {
            voice = new AudioMedia(uploadfilePath);
            voice.start();
        }
    }

    private void stop() {
        btnPlay.setText(R.string.clip_play);
        if (player != null) {
            player.release();
            player = null;
        }
        if (voice != null) {
            voice.release();
            voice = null;
        }
    }

    /** 截下所选的一段，长度为视频时长（按帧取整） */
    private void clip() {
        stop();
        try {
            CheapSoundFile file = CheapSoundFile.create(bgmPath);
            // For 44100 Hz MPEG-1: 44100 / 1000 / 1152 ≈ 0.0383 frames per ms.
            double framesPerMs = file.getSampleRate() / 1000.0 / file.getSamplesPerFrame();
            // Start truncated, count rounded up: a start of 10000 ms and a 15000 ms video give
            // frames from 382, 575 of them, about 15.02 s.
            file.writeFile(new File(clipAudioPath), (int) (seekBar.getProgress() * framesPerMs), (int) Math.ceil(videoDuration * framesPerMs));
            setResult(RESULT_OK, new Intent().putExtra("clipAudioPath", clipAudioPath));
            finish();
        } catch (IOException e) {
            Toast.makeText(this, R.string.clip_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops and releases both players.
        stop();
        super.onPause();
    }
}
