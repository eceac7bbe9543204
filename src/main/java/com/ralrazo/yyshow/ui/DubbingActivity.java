/*
 * Lets the user dub a video: it plays the video through CustomVideoView, optionally with a
 * background AudioMedia track, while a worker thread streams 16-bit mono microphone PCM into a
 * RandomAccessFile WAV. A 50 ms Handler tick moves the subtitles and seek bar. While recording,
 * the tick reads the position from the byte count; otherwise it reads it from an uptime clock
 * started by play(). recordedBytes and the wav handle are shared by the main thread and the
 * recording thread, and the handle also serves as their lock. newRecording must open the file
 * before startRecord runs, and stopRecord joins the thread before showWave finalizes the header.
 * The takes stack lets withdraw roll the data length back to an earlier take.
 */
package com.ralrazo.yyshow.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.DubbingExtraPara;
import com.ralrazo.yyshow.entity.SRTEntity;
import com.ralrazo.yyshow.entity.SRTUtil;
import com.ralrazo.yyshow.entity.SourceDetailInfo;
import com.ralrazo.yyshow.soundfile.CheapSoundFile;
import com.ralrazo.yyshow.util.AudioMedia;
import com.ralrazo.yyshow.util.MediaUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.CheckRoleWindow;
import com.ralrazo.yyshow.view.CustomVideoView;
import com.ralrazo.yyshow.view.DubbingSubtitleView;
import com.ralrazo.yyshow.view.DubbingWaveformView;
import com.ralrazo.yyshow.view.NewDubbingBottomView;
import com.ralrazo.yyshow.view.ThirdSeekbar;
import com.ralrazo.yyshow.view.WaveformView2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import static com.ralrazo.yyshow.view.NewDubbingBottomView.*;

/**
 * 配音：页面 0 看原声（视频带声音），1 配音（静音的视频、背景音与字幕下用 AudioRecord 录成 WAV，可分段、撤回），
 * 2 试听（视频、录音与背景音一起放）；完成后把 DubbingExtraPara 与 SourceDetailInfo 交给 DubbingPreviewActivity。
 * 两个角色的素材先选角色；预览里选"我自己配"时带回第一个角色的混音，接着配另一个角色。
 */
public class DubbingActivity extends BaseActivity implements WaveformView2.WaveformListener {
    /**
     * The audio is 22050 samples a second, mono, 2 bytes per sample, so one second of recording is
     * 44100 bytes; REQUEST_PREVIEW pairs complete() with onActivityResult.
     */
    private static final int RATE = 22050, REQUEST_PREVIEW = 1032;
    public boolean isStartDubbing, isMove;
    public DubbingWaveformView dubbingWaveform;
    public View btn_more;
    private NewDubbingBottomView bottomView;
    private CustomVideoView customVideoView;
    private DubbingSubtitleView subtitleView;
    private ThirdSeekbar seekbar;
    private TextView countdown;
    private SourceDetailInfo sourceDetailInfo;
    private DubbingExtraPara dubbingExtraPara;
    /**
     * When not recording, position() is playFrom plus the uptime elapsed since playClock; duration
     * is the video length in ms, and a value of 0 or less turns off the end checks and the
     * recording limit.
     */
    private int source_type, mode = 1, duration, playFrom, ticks;
    private long playClock;
    /**
     * playing is true from play() until stopPlay(); addedNewBgm is only set from the preview
     * result and passed back to the preview.
     */
    private boolean addedNewBgm, playing;
    private List<SRTEntity> srtList;
    /**
     * Distinct non-empty roles, in order of first appearance in the subtitles.
     */
    private final List<String> roles = new ArrayList<String>();
    private CheckRoleWindow roleWindow;
    private AudioMedia bgMedia, voiceMedia;
    /**
     * Besides holding the recording, this object is the monitor that guards file writes and header
     * rewrites across threads.
     */
    private RandomAccessFile wav;
    private Thread recordThread;
    private volatile boolean recording;
    /**
     * Number of PCM bytes after the 44-byte header; only the recording thread changes it while
     * recording, and newRecording and withdraw change it otherwise.
     */
    private volatile long recordedBytes;
    /** 每段录音开始处（字节），撤回时回到上一段的开头 */
    private final LinkedList<Long> takes = new LinkedList<Long>();
    private final Handler handler = new Handler();
    /**
     * Runs on the main thread and reposts itself until an end case. While recording, every 10th
     * run (about every 500 ms) refreshes the waveform. The end of a recording is detected by the
     * recording thread or by video completion, not here.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int pos = position();
            subtitleView.setTime(pos);
            seekbar.setCurrentTime(pos);
            if (recording && ++ticks % 10 == 0) {
                showWave();
            }
            // && binds tighter than ||, so this means: not recording, and either the original page
            // has reached the video length or the review page has reached the end of the recorded
            // voice (for example 2000 ms after 88200 bytes).
            if (!recording && (mode == 0 && duration > 0 && pos >= duration || mode == 2 && pos >= bytesToMs(recordedBytes))) {
                onPlayEnd();
            } else {
                handler.postDelayed(this, 50);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dubbing);
        MobclickAgent.onEvent(this, "dubbing", "进入配音界面");
        sourceDetailInfo = (SourceDetailInfo) getIntent().getSerializableExtra("sourceDetailInfo");
        source_type = getIntent().getIntExtra("source_type", 0);
        // When no audio file exists the path is "", so no background player is created below.
        File audio = CushionActivity.audioFile(sourceDetailInfo);
        dubbingExtraPara = new DubbingExtraPara(CushionActivity.videoFile(sourceDetailInfo).getPath(), CushionActivity.srtFile(sourceDetailInfo).getPath(),
                audio == null ? "" : audio.getPath(), new File(CushionActivity.sourceDir(sourceDetailInfo), "record.wav").getPath(), 0);
        dubbingExtraPara.setRole("");
        // A cooperation parameter object, if present, replaces the local one but takes its local
        // video, subtitle and recording paths; its audio path is kept, so the background comes
        // from the passed object.
        DubbingExtraPara coo = (DubbingExtraPara) getIntent().getSerializableExtra("dubbingExtraPara");
        if (coo != null) { // 合作：邀请者的录音作背景，配 rec_role
            coo.setVideoPath(dubbingExtraPara.getVideoPath());
            coo.setSrtPath(dubbingExtraPara.getSrtPath());
            coo.setUserPath(dubbingExtraPara.getUserPath());
            coo.setRole(coo.getRec_role());
            dubbingExtraPara = coo;
        }
        // The length in ms drives the seek bar total, the end check in tick and the byte limit in
        // startRecord.
        duration = (int) MediaUtil.getFileDuration(dubbingExtraPara.getVideoPath());

        ((TextView) findViewById(R.id.title)).setText(sourceDetailInfo.getTitle());
        btn_more = findViewById(R.id.btn_more);
        countdown = (TextView) findViewById(R.id.countdown);
        subtitleView = (DubbingSubtitleView) findViewById(R.id.subtitle);
        dubbingWaveform = (DubbingWaveformView) findViewById(R.id.waveform);
        dubbingWaveform.setListener(this);
        seekbar = (ThirdSeekbar) findViewById(R.id.seekbar);
        // The seek bar only displays progress; playback position is never taken from it.
        seekbar.setIsCanTouch(false);
        seekbar.setCurrentTimeView((TextView) findViewById(R.id.tvCurTime));
        seekbar.setAllTimeView((TextView) findViewById(R.id.tvAllTime));
        seekbar.setTotalTime(duration);
        customVideoView = (CustomVideoView) findViewById(R.id.customVideoView);
        customVideoView.setVideoPath(dubbingExtraPara.getVideoPath());
        customVideoView.setOnEventListener(new CustomVideoView.OnEventListener() {
            public void onPlay() {
            }

            public void onPause() {
            }

            // When the video ends during recording, no more recording is allowed; when it ends
            // during original or review playback, the page resets. An error is handled the same
            // way.
            public void onCompletion() {
                if (recording) {
                    onRecordEnd();
                } else if (playing) {
                    onPlayEnd();
                }
            }

            public void onError() {
                onCompletion();
            }

            public void onStartTrackingTouch() {
            }

            public void onStopTrackingTouch(float progress) {
            }
        });
        bottomView = (NewDubbingBottomView) findViewById(R.id.bottomView);
        bottomView.setVideoCotainer((FrameLayout) findViewById(R.id.videoContainer));
        bottomView.btnComplete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                complete();
            }
        });
        bottomView.btnWithdraw.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                withdraw();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (!TextUtil.isEmpty(dubbingExtraPara.getAudioPath())) {
            bgMedia = new AudioMedia(dubbingExtraPara.getAudioPath());
        }
        // Collects the roles so the picker and the second-role flow in onActivityResult can use
        // them.
        srtList = SRTUtil.processSrtFilemore(new File(dubbingExtraPara.getSrtPath()));
        for (SRTEntity srt : srtList) {
            if (!TextUtil.isEmpty(srt.getRole()) && !roles.contains(srt.getRole())) {
                roles.add(srt.getRole());
            }
        }
        // The role picker appears only for exactly two roles and only outside cooperation;
        // otherwise the role stays as set above.
        if (roles.size() == 2 && coo == null) {
            chooseRole();
        } else {
            btn_more.setVisibility(View.GONE);
        }
        // Truncates record.wav, so any recording left from an earlier visit is discarded; it may
        // finish the activity if the file can't be opened.
        newRecording();
        showSubtitles();
    }

    /** 两个角色的素材：选配哪个角色（全部则为 ""） */
    private void chooseRole() {
        roleWindow = new CheckRoleWindow(this, roles.get(0), roles.get(1), new View.OnClickListener() {
            public void onClick(View v) {
                // The clicked view's tag carries the role; "" selects every line and gives
                // coo_type 0, and a named role gives 1.
                String role = (String) v.getTag();
                dubbingExtraPara.setRole(role);
                dubbingExtraPara.setRec_role(role);
                dubbingExtraPara.setCoo_type(role.equals("") ? 0 : 1);
                roleWindow.hide();
                showSubtitles();
            }
        });
        btn_more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                roleWindow.show(btn_more, false, dubbingExtraPara.getRole());
            }
        });
        // Posted so the first display runs after onCreate has returned and btn_more is attached.
        btn_more.post(new Runnable() {
            public void run() {
                roleWindow.show(btn_more, true, dubbingExtraPara.getRole());
            }
        });
    }

    private void showSubtitles() {
        String role = dubbingExtraPara.getRole();
        subtitleView.setSubtitles(SRTUtil.processToSubtitleList(role.equals("") ? srtList : SRTUtil.filterSNList(srtList, role)));
    }

    /**
     * Divides by 2 bytes per sample and by the rate, multiplying by 1000 first to keep precision:
     * 44100 bytes give 44100*1000/2/22050 = 1000 ms.
     */
    private static int bytesToMs(long bytes) {
        return (int) (bytes * 1000 / 2 / RATE);
    }

    private int position() {
        return recording ? bytesToMs(recordedBytes) : playFrom + (int) (SystemClock.uptimeMillis() - playClock);
    }

    /** 模式即底部页面：0 原声，1 配音，2 试听 */
    public void setMode(int mode) {
        this.mode = mode;
        if (bottomView != null) {
            // A recording that has reached the video length makes the dub page forbidden;
            // otherwise the page shows paused if something has been recorded and prepared if not.
            boolean full = duration > 0 && bytesToMs(recordedBytes) >= duration;
            bottomView.status = mode != 1 ? STATUS_PREPARED : full ? STATUS_FORBIDDEN : isStartDubbing ? STATUS_PAUSED : STATUS_PREPARED;
            if (mode == 1) {
                bottomView.setBtnDubbingImg();
            }
        }
    }

    /** 原声：从头放带声音的视频，再点停止 */
    public void preview(int status) {
        if (status == STATUS_PLAYING) {
            stopPlay();
            bottomView.status = STATUS_PREPARED;
        } else {
            play(0);
            bottomView.status = STATUS_PLAYING;
        }
    }

    /** 配音：从已录的末尾接着录，再点暂停 */
    public void dubbing(int status) {
        if (status == STATUS_PLAYING) {
            stopRecord();
            bottomView.status = STATUS_PAUSED;
        } else {
            isStartDubbing = true;
            // The video resumes at the end of the existing audio so the new take lines up; for
            // example, 88200 bytes resume at 2000 ms.
            play(bytesToMs(recordedBytes));
            startRecord();
            bottomView.status = STATUS_PLAYING;
        }
    }

    /** 试听：从头放视频、录音与背景音，再点停止 */
    public void review(int status) {
        // Same as preview because play() chooses the tracks from mode: on page 2 the video is
        // muted and the voice and background play.
        preview(status);
    }

    /** 第一次配音前倒数 3 秒，然后开始录 */
    public void waitingAnimation() {
        bottomView.toggleBottomView(false);
        countdown.setText("3");
        countdown.setVisibility(View.VISIBLE);
        // repeatCount 2 gives three one-second fades, and each repeat lowers the text, so it shows
        // 3, 2, 1.
        ObjectAnimator animator = ObjectAnimator.ofFloat(countdown, "alpha", 1f, 0.2f);
        animator.setDuration(1000);
        animator.setRepeatCount(2);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                countdown.setText(String.valueOf(Integer.parseInt(countdown.getText().toString()) - 1));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                countdown.setVisibility(View.GONE);
                bottomView.isWaitAnimationFinished = true;
                countdown.post(new Runnable() {
                    public void run() {
                        // Posted so the click runs after the animation callback returns; the
                        // bottom view's own handler then calls back into dubbing().
                        bottomView.ivDubbing.performClick();
                    }
                });
            }
        });
        bottomView.objectAnimator = animator;
        animator.start();
    }

    public void setButtonEnable(boolean enable) {
        btn_more.setEnabled(enable);
        bottomView.setCanScroll(enable);
        bottomView.btnComplete.setEnabled(enable && isStartDubbing);
        // Completing needs at least one take, and withdrawing also needs the current page not to
        // be page 0.
        bottomView.btnWithdraw.setEnabled(enable && isStartDubbing && bottomView.getCurrentItem() != 0);
    }

    private void play(int from) {
        playing = true;
        playFrom = from;
        playClock = SystemClock.uptimeMillis();
        // The video is audible only on the original page; on the dub and review pages its sound
        // comes from the background and voice players instead.
        customVideoView.setVolumn(mode == 0 ? 1f : 0f, mode == 0 ? 1f : 0f);
        customVideoView.seekTo(from);
        customVideoView.play();
        if (mode != 0 && bgMedia != null) {
            bgMedia.seekTo(from);
            bgMedia.start();
        }
        if (mode == 2) {
            // The voice file is started from its beginning without a seek, which matches review
            // always calling play(0).
            voiceMedia = new AudioMedia(dubbingExtraPara.getUserPath());
            voiceMedia.start();
        }
        handler.post(tick);
    }

    /**
     * The background player is only paused so it can be reused, while the voice player is released
     * and rebuilt on every play.
     */
    private void stopPlay() {
        playing = false;
        handler.removeCallbacks(tick);
        customVideoView.pause();
        if (bgMedia != null) {
            bgMedia.pause();
        }
        if (voiceMedia != null) {
            voiceMedia.release();
            voiceMedia = null;
        }
    }

    /** 原声或试听放完 */
    private void onPlayEnd() {
        stopPlay();
        if (mode == 0) {
            bottomView.buttonOriginal.setImageResource(R.drawable.dubbing_btn_preview);
        } else if (mode == 2) {
            bottomView.buttonAudition.setImageResource(R.drawable.dubbing_btn_review);
        }
        bottomView.status = STATUS_PREPARED;
        bottomView.toggleBottomView(true);
    }

    /** 录到了视频末尾：不能再录 */
    private void onRecordEnd() {
        stopRecord();
        bottomView.status = STATUS_FORBIDDEN;
        bottomView.setBtnDubbingImg();
        bottomView.toggleBottomView(true);
    }

    /** 清空录音，WAV 只剩文件头 */
    private void newRecording() {
        // Closes any old handle, empties the file and writes a header with zero data bytes. On an
        // I/O error it shows a toast, finishes the activity and returns before resetting state.
        try {
            if (wav != null) {
                wav.close();
            }
            wav = new RandomAccessFile(dubbingExtraPara.getUserPath(), "rw");
            wav.setLength(0);
            CheapSoundFile.writeHeader(wav, RATE, 1, 0);
        } catch (IOException e) {
            Toast.makeText(this, R.string.dubbing_file_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        recordedBytes = 0;
        takes.clear();
        isStartDubbing = false;
        dubbingWaveform.clear();
    }

    private void startRecord() {
        // The buffer is at least 4096 bytes, even if the platform minimum is smaller.
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(4096, AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
        // The byte limit matching the video length, computed in long: 10000 ms give
        // 10000*22050/1000*2 = 441000 bytes.
        final long limit = duration > 0 ? (long) duration * RATE / 1000 * 2 : Long.MAX_VALUE;
        // Saves where this take starts, so withdraw can return to it.
        takes.push(recordedBytes);
        // Set before the thread starts so its loop is entered.
        recording = true;
        record.startRecording();
        recordThread = new Thread() {
            @Override
            public void run() {
                byte[] buffer = new byte[2048];
                try {
                    while (recording) {
                        int n = record.read(buffer, 0, buffer.length);
                        if (n < 0) {
                            break;
                        }
                        // Trims the last chunk so the data never goes past the limit.
                        n = (int) Math.min(n, limit - recordedBytes);
                        synchronized (wav) {
                            // Writes right after the current data, so after a withdraw the new
                            // take overwrites the discarded bytes. The lock keeps showWave from
                            // resizing the file or rewriting the header in the middle of a write.
                            wav.seek(44 + recordedBytes);
                            wav.write(buffer, 0, n);
                            recordedBytes += n;
                        }
                        if (recordedBytes >= limit) {
                            // Handed to the main thread because onRecordEnd touches views.
                            handler.post(new Runnable() {
                                public void run() {
                                    onRecordEnd();
                                }
                            });
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached whether the loop ended by the flag, a read error, the limit or an I/O
                // exception, so the recorder is always released on this thread.
                record.stop();
                record.release();
            }
        };
        recordThread.start();
    }

    private void stopRecord() {
        if (recordThread != null) {
            recording = false;
            try {
                // Blocks the main thread until the last buffer has been written, so recordedBytes
                // is final before the header is rewritten.
                recordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            recordThread = null;
        }
        stopPlay();
        showWave();
        bottomView.setCanPreview(isStartDubbing);
    }

    /** 写好文件头并显示录音波形与已录进度 */
    private void showWave() {
        try {
            synchronized (wav) {
                // Truncating drops leftover bytes from a longer withdrawn take, and the header
                // gets the real data length so the file is a valid WAV for the waveform view and
                // for playback.
                wav.setLength(44 + recordedBytes);
                CheapSoundFile.writeHeader(wav, RATE, 1, recordedBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        dubbingWaveform.show(dubbingExtraPara.getUserPath(), duration / 1000f);
        // The 1L keeps the product in long; the recorded share of the video sets the secondary
        // progress, and it stays 0 when duration is unknown.
        seekbar.setSecondaryProgress(duration > 0 ? (int) (1L * bytesToMs(recordedBytes) * seekbar.MAX_PROGRESS / duration) : 0);
    }

    /** 撤回最后一段录音 */
    private void withdraw() {
        // Ignored while recording, because the thread is still writing at the current offset.
        if (takes.isEmpty() || recording) {
            return;
        }
        // Rolls back to the start of the last take. For example, with takes [88200, 0] the pop
        // gives 88200, one take remains, and isStartDubbing stays true.
        recordedBytes = takes.pop();
        isStartDubbing = !takes.isEmpty();
        showWave();
        bottomView.setCanPreview(isStartDubbing);
        // Recomputes the page status, so a forbidden state clears once the recording is shorter
        // than the video again.
        setMode(mode);
        setButtonEnable(true);
    }

    private void complete() {
        // Stopping first finalizes the WAV header before the file path is handed to the preview.
        if (recording) {
            stopRecord();
        }
        stopPlay();
        Intent intent = new Intent(this, DubbingPreviewActivity.class);
        intent.putExtra("sourceDetailInfo", sourceDetailInfo);
        intent.putExtra("dubbingExtraPara", dubbingExtraPara);
        intent.putExtra("addedNewBgm", addedNewBgm);
        intent.putExtra("source_type", source_type);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    /** 预览里选了"我自己配"：第一个角色的混音作背景，接着配另一个角色 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK && data != null) {
            dubbingExtraPara.setAudioPath(data.getStringExtra("audioPath"));
            sourceDetailInfo.setAudio_id(data.getStringExtra("audioId"));
            // String.valueOf turns a missing extra into "null", so the test is false instead of
            // throwing.
            addedNewBgm = String.valueOf(data.getStringExtra("newaddedbgm")).endsWith("clipaudio.mp3");
            // Chooses the role not yet dubbed: roles[1] if the current role is roles[0], otherwise
            // roles[0], which also covers the "" (all roles) case. This relies on roles being
            // filled in onCreate.
            String role = roles.get(roles.get(0).equals(dubbingExtraPara.getRole()) ? 1 : 0);
            dubbingExtraPara.setRole(role);
            dubbingExtraPara.setRec_role(role);
            dubbingExtraPara.setCoo_type(2);
            btn_more.setVisibility(View.GONE);
            if (bgMedia != null) {
                bgMedia.release();
            }
            // The returned mix of the first role becomes the background for the second take.
            bgMedia = new AudioMedia(dubbingExtraPara.getAudioPath());
            // Discards the first role's recording, so record.wav is reused for the second role.
            newRecording();
            showSubtitles();
            bottomView.setCanPreview(false);
            bottomView.setCurrentItem(1);
            setMode(1);
            setButtonEnable(true);
        }
    }

    @Override
    protected void onPause() {
        // Recording is paused, not ended, so it can resume from the same byte offset; playback is
        // reset instead.
        if (recording) {
            stopRecord();
            bottomView.status = STATUS_PAUSED;
            bottomView.setBtnDubbingImg();
            bottomView.toggleBottomView(true);
        } else if (playing) {
            onPlayEnd();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops playback, releases the background player and closes the WAV handle so the file is
        // not left open.
        stopPlay();
        if (bgMedia != null) {
            bgMedia.release();
        }
        try {
            if (wav != null) {
                wav.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public void waveformDraw() {
    }

    public void waveformTouchStart(float x) {
    }

    /**
     * Waveform touches only set isMove; the other callbacks do nothing.
     */
    public void waveformTouchMove(float x) {
        isMove = true;
    }

    public void waveformTouchEnd(float startTime) {
    }

    public void waveformFling(float x) {
    }
}
