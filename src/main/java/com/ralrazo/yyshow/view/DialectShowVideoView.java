/*
 * Wraps an IjkVideoView in a custom FrameLayout with a loading spinner, seek bar, thin progress
 * bar, time labels, play button, cover image and a like heart, and can play a separate audio track
 * alongside a muted video. The constructors inflate the layout and then attach the player,
 * seek-bar and tap listeners, in that order, because the listeners use the views. The host calls
 * setPara to size the view and autoplay or wait for a tap. While the handler loop runs, it
 * refreshes the bar and labels every 50 ms. The host must forward onPause, onResume and onDestory,
 * and receives playback events through OnEventListener.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Config;
import com.ralrazo.yyshow.ui.DraftPreviewActivity;
import com.ralrazo.yyshow.ui.PostChoosePreviewActivity;
import com.ralrazo.yyshow.ui.VideoDetailActivity;
import com.ralrazo.yyshow.ui.VideoPreviewActivity;
import com.ralrazo.yyshow.util.AudioMedia;
import com.ralrazo.yyshow.util.CommonUtils;
import com.ralrazo.yyshow.util.Logger;
import com.ralrazo.yyshow.util.MediaUtil;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.util.Locale;

import tv.danmaku.ijk.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video and audio are always paused, started and seeked together, and the SHOW_PROGRESS loop is
 * removed on every pause so the labels stop moving.
 */
public class DialectShowVideoView extends FrameLayout{

    /**
     * The message id used only by the refresh loop, so removeMessages(SHOW_PROGRESS) stops that
     * loop and nothing else.
     */
    private int SHOW_PROGRESS = 4132;
    private int HIDE_TIME = 4000;
    private Context mContext;

    /**
     * Set in setPara only when the audio file exists, and stays null otherwise, which is why every
     * use is null-checked.
     */
    AudioMedia audioMedia;
    private View container;
    private ProgressView progress;
    private SeekBar video_seekbar;
    private ProgressBar video_progressbar;

    private IjkVideoView ijkVideoView;
    private String path;//视频的路径
    private TextView time,time_left;
    RelativeLayout palyer_control_layout;
    ImageView palyer_control_paly,playbtn;

    private ImageView video_bg;
    /**
     * The frame captured in onPause for playtype 1, shown again by onResume; it keeps its previous
     * value if capture throws.
     */
    private Bitmap bitmap;
    private ImageView iv_xin;

    private boolean isPrepared = false;
    private String videoImageUrl;

    /**
     * Not a mirror of the player state: only play() sets it true, while completion, onPause,
     * showControlLayout and a single-click pause under setting 1026 set it false.
     */
    private boolean isPlaying = false;

    private OnEventListener onEventListener;

    public DialectShowVideoView(Context context) {
        super(context);
        mContext = context;
        initView();
        setListener();
    }

    public DialectShowVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        setListener();
    }

    public ImageView getPlaybtn() {
        return playbtn;
    }

    public RelativeLayout getPalyer_control_layout() {
        return palyer_control_layout;
    }

    /**
     * Created on the thread that builds the view, so every handleMessage runs there and may touch
     * the views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what == SHOW_PROGRESS) {
                if (ijkVideoView.isPlaying()) {
                    setSeekbar();
                }
                // Reschedules itself even while paused, so the 50 ms loop runs until someone calls
                // removeMessages(SHOW_PROGRESS) or onDestory clears the queue.
                sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 50);
            }
        };
    };

    /**
     * Maps the player position onto the seek bar scale and writes the total and elapsed times to
     * the labels.
     */
    private void setSeekbar() {
        if(ijkVideoView == null || video_seekbar == null){return;}
        if(ijkVideoView.getCurrentPosition()<0){return;}
        if(video_progressbar == null){return;}
        // The 1L factor forces long math so the position times the bar maximum cannot overflow
        // int; for example, position 15000 ms with maximum 1000 and duration 60000 gives 15000000
        // / 60000 = 250.
        long proLong = (1L*ijkVideoView.getCurrentPosition() * video_seekbar.getMax()) / ijkVideoView.getDuration();
        video_seekbar.setProgress((int) proLong);
        video_progressbar.setProgress((int) proLong);
        time.setText(generateTime(ijkVideoView.getDuration()));
        // Clamps the elapsed label to the total once the reported position reaches or passes the
        // duration.
        if(ijkVideoView.getCurrentPosition()>= ijkVideoView.getDuration()){
            time_left.setText(generateTime(ijkVideoView.getDuration()));
        }
        else{
            time_left.setText(generateTime(ijkVideoView.getCurrentPosition()));
        }
    }

    /**
     * setPara passes (0, 0) here to mute the video when a separate audio track supplies the sound.
     */
    public void setVolumn(float left, float right) {
        if (ijkVideoView != null) {
            ijkVideoView.setVolumn(left, right);
        }
    }

    /**
     * Must run after the view has layout params, because it writes the height of both this view
     * and the inflated container. It then either starts playback immediately or leaves the cover
     * and play button waiting for a tap.
     */
    public void setPara(String path, String videoScale, boolean isWeb, String audioPath,String videdoTime,String videoImgUrl) {

        video_bg.setVisibility(VISIBLE);
        videoImageUrl = videoImgUrl;

        // Web videos get playtype 2, so the frame capture in onPause and the bitmap restore in
        // onResume, which need playtype 1, skip them.
        if (isWeb) {
            ijkVideoView.setPlaytype(2);
            if (!TextUtil.isEmpty(videoScale) && videoScale.equals(Config.SCALE_1_1)) {
                container.getLayoutParams().height = Config.screen_width;
                getLayoutParams().height = Config.screen_width;
            } else {
                // Integer 16:9 height; for example, a screen width of 1080 gives 9720 / 16 = 607
                // pixels.
                container.getLayoutParams().height = Config.screen_width * 9 / 16;
                getLayoutParams().height = Config.screen_width * 9 / 16;
            }
        } else {
            if (!TextUtil.isEmpty(videoScale) && videoScale.equals(Config.SCALE_1_1)) {
                Logger.d("dialectshow.videoview", "1:1");
                container.getLayoutParams().height = Config.screen_width;
                getLayoutParams().height = Config.screen_width;
            } else {
                Logger.d("dialectshow.videoview", "16:9 or default");
                // For local files, the height comes from MediaUtil, and 0 is treated as unknown
                // and falls back to the 16:9 height.
                int height = MediaUtil.getVideoViewHeight(path,mContext);
                if (height != 0) {
                    container.getLayoutParams().height = height;
                    getLayoutParams().height = height;
                } else {
                    container.getLayoutParams().height = Config.screen_width * 9 / 16;
                    getLayoutParams().height = Config.screen_width * 9 / 16;
                }
            }
        }
        // The video is muted whenever an audio path is given, but AudioMedia is created only if
        // that file exists.
        if(!TextUtil.isEmpty(audioPath)){
            File file = new File(audioPath);
            if (file.exists()){
                audioMedia = new AudioMedia(audioPath);
            }
            setVolumn(0f,0f);
        }

        this.path = path;

        // play right away when always allowed, or when allowed on wifi and wifi is connected
        if(SettingUtil.getPlaySet(mContext)==1025
                ||(SettingUtil.getPlaySet(mContext)==1024 && CommonUtils.isWifiConnected(mContext))){
            ijkVideoView.setVideoPath(this.path);
            ijkVideoView.start();
            try {
                if(audioMedia!=null){
                    audioMedia.start();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // The 50 ms delay starts the refresh loop, and the spinner shown by startLoading stays
            // until onPrepared hides it.
            handler.sendMessageDelayed(handler.obtainMessage(SHOW_PROGRESS), 50);
            startLoading();

        }else{
            // No autoplay: shows the play button, the cover image and the caller's duration text,
            // so the first tap goes through the single-click start path.
            video_progressbar.setVisibility(GONE);
            palyer_control_layout.setVisibility(VISIBLE);
            playbtn.setVisibility(VISIBLE);
            if (!TextUtil.isEmpty(videdoTime))time.setText(videdoTime);
            if (!TextUtil.isEmpty(videoImgUrl))ImageLoader.getInstance().displayImage(videoImgUrl,video_bg);
        }

        // On the first rendered frame, hides the cover and runs hideControlLayout, which starts
        // video and audio and the refresh loop, then reports onStarToPlay.
        ijkVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
                //开始渲染帧了则去控制底部栏
                if(arg1 == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    video_bg.setVisibility(INVISIBLE);
                    hideControlLayout();
                    if (onEventListener != null){
                        onEventListener.onStarToPlay();
                    }
                }
                return false;
            }
        });

    }
    /**
     * Shows the indeterminate spinner; onPrepared stops and hides it.
     */
    private void startLoading() {
        progress.setVisibility(View.VISIBLE);
        progress.start();
    }
    public void refreshView() {

    }
    /**
     * Unlike onDestory, leaves the handler queue alone, so a pending refresh message can still
     * arrive.
     */
    public void stopPlayback(){
        if(ijkVideoView != null){
            ijkVideoView.stopPlayback();
        }
        if (audioMedia != null) {
            audioMedia.stop();
            audioMedia.release();
        }
    }

    /**
     * The inflated container is both the child added here and the target of the tap listener, so
     * all views must be found before setListener runs.
     */
    private void initView() {
        container = LayoutInflater.from(mContext).inflate(R.layout.dialectshow_videoview, null);
        progress = (ProgressView) container.findViewById(R.id.progressView);
        palyer_control_layout = (RelativeLayout) container.findViewById(R.id.palyer_control_layout);
        video_seekbar = (SeekBar) container.findViewById(R.id.video_seekbar);
        video_progressbar = (ProgressBar) container.findViewById(R.id.video_progressbar);
        ijkVideoView = (IjkVideoView) container.findViewById(R.id.videoView);
        time = (TextView) container.findViewById(R.id.time);
        time_left = (TextView) container.findViewById(R.id.time_left);
        playbtn = (ImageView) container.findViewById(R.id.playbtn);
        video_bg = (ImageView) container.findViewById(R.id.video_bg);
        iv_xin = (ImageView) container.findViewById(R.id.iv_xin);
        addView(container);
    }

    /**
     * Shows the heart and plays the double-tap animation each time it is called.
     */
    public void showLike(){
        iv_xin.setVisibility(VISIBLE);
        iv_xin.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.video_doubleclick_like));
    }

    /**
     * Wires player callbacks, taps and seek-bar drags to the shared controls; the views must
     * already exist from initView.
     */
    private void setListener() {
        ijkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Prepared means playback can be shown: spinner, cover, control layout and play
                // button all go away.
                isPrepared = true;
                progress.stop();
                progress.setVisibility(View.GONE);
                video_bg.setVisibility(View.GONE);
                palyer_control_layout.setVisibility(View.GONE);
                playbtn.setVisibility(View.GONE);
                // The single-click handler reads "00:00" in this label as a sign that playback has
                // not advanced, and then reloads the path.
                time_left.setText("00:00");
            }
        });

        ijkVideoView.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                // Scales the 0 to 100 buffer percent by ten, so 45 percent becomes a secondary
                // progress of 450.
                video_seekbar.setSecondaryProgress(percent * 10);
            }
        });
        // A single tap toggles pause and play after the 350 ms double-tap window expires; a double
        // tap within the window only hides the cover and may forward the event.
        registerDoubleClickListener(container, new OnDoubleClickListener() {
            @Override
            public void OnSingleClick(View v) {
                if(video_bg.getVisibility() == View.VISIBLE){//隐藏背景
                    video_bg.setVisibility(View.GONE);
                }
                // Pause branch: stops video, audio and the loop, reports onPause, and swaps the
                // thin bar for the control layout and play button.
                if (ijkVideoView.isPlaying()) {
                    if (SettingUtil.getPlaySet(mContext) == 1026) {
                        isPlaying = false;
                    }
                    ijkVideoView.pause();
                    if (audioMedia != null) {
                        audioMedia.pause();
                    }
                    handler.removeMessages(SHOW_PROGRESS);
                    video_seekbar.invalidate();
                    if (onEventListener != null) {
                        onEventListener.onPause();
                    }
                    video_progressbar.setVisibility(View.GONE);
                    palyer_control_layout.setVisibility(View.VISIBLE);
                    playbtn.setVisibility(View.VISIBLE);
                } else {//设置开始播放了
                    // Start branch: with a setting other than 1026 on wifi, only the controls are
                    // swapped. Otherwise, a fresh or finished video (elapsed label "00:00" or
                    // equal to the total) is reloaded from path.
                    if(SettingUtil.getPlaySet(mContext)!=1026 && CommonUtils.isWifiConnected(mContext)){
                        if(playbtn.getVisibility() == View.VISIBLE){
                            video_progressbar.setVisibility(View.VISIBLE);
                            palyer_control_layout.setVisibility(View.GONE);
                            playbtn.setVisibility(View.GONE);
                        }
                    }else{
                        if(time_left.getText().equals("00:00") || time_left.getText().equals(time.getText())){
                            if(CommonUtils.isNetworkAvailable(mContext)){
                                ijkVideoView.setVideoPath(path);
                                palyer_control_layout.setVisibility(View.GONE);
                                playbtn.setVisibility(View.GONE);
                                startLoading();
                            }
                            else{//不能联网/没有网络
                                Toast.makeText(mContext, "亲，请检查下您的网络状况~", Toast.LENGTH_SHORT).show();
                                // Without a network, shows a toast and closes or backs out of the
                                // host screen, depending on which of the four activity types it
                                // is.
                                if (mContext instanceof VideoDetailActivity) {
                                    ((VideoDetailActivity)mContext).finish();
                                } else if (mContext instanceof PostChoosePreviewActivity) {
                                    ((PostChoosePreviewActivity)mContext).finish();
                                }else if (mContext instanceof VideoPreviewActivity) {
                                    ((VideoPreviewActivity)mContext).onBackPressed();
                                }else if (mContext instanceof DraftPreviewActivity) {
                                    ((DraftPreviewActivity)mContext).onBackPressed();
                                }
                            }
                        }
                        else{
                            if(playbtn.getVisibility() == View.VISIBLE){
                                video_progressbar.setVisibility(View.VISIBLE);
                                palyer_control_layout.setVisibility(View.GONE);
                                playbtn.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Reached after every branch above, including the offline one, so video, audio
                    // and the loop are always restarted here.
                    ijkVideoView.start();
                    if (audioMedia != null) {
                        audioMedia.start();
                    }
                    handler.sendMessageDelayed(handler.obtainMessage(SHOW_PROGRESS), 50);
                    if (onEventListener != null) {
                        onEventListener.onPlay();
                    }
                }
            }

            @Override
            public void OnDoubleClick(View v) {
                if(video_bg.getVisibility() == View.VISIBLE){//隐藏背景
                    video_bg.setVisibility(View.GONE);
                }
                // Forwards the double tap only when hosted by VideoDetailActivity.
                if (mContext instanceof VideoDetailActivity) {
                    onEventListener.onDoubleClick();
                }
            }
        });
        // Dragging only updates labels, and the real seek happens once, when the finger lifts.
        video_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser){
                    // Reads the player position, not the dragged value, so the label keeps the
                    // pre-seek time until seekVideo runs.
                    if(ijkVideoView.getCurrentPosition()>= ijkVideoView.getDuration()){
                        time_left.setText(generateTime(ijkVideoView.getDuration()));
                    }
                    else{
                        time_left.setText(generateTime(ijkVideoView.getCurrentPosition()));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Records whether it was playing, then pauses video, audio and the loop for the
                // duration of the drag.
                isPlayingWhenMoveSeekBar = ijkVideoView.isPlaying();
                ijkVideoView.pause();
                handler.removeMessages(SHOW_PROGRESS);
                if (audioMedia != null) {
                    audioMedia.pause();
                }
                if (onEventListener != null) {
                    onEventListener.onStartTrackingTouch();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // seekVideo moves video and audio, but it does not call start or resend
                // SHOW_PROGRESS.
                seekVideo();
                if (onEventListener != null) {
                    onEventListener.onStopTrackingTouch();
                }
            }
        });

        ijkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Stops the loop, rewinds the separate audio if it is still playing, shows the
                // total time as elapsed, and shows the play button for a replay.
                handler.removeMessages(SHOW_PROGRESS);
                video_seekbar.setProgress(100);
                isPlaying = false;
                if (audioMedia != null && audioMedia.isPlaying()){
                    audioMedia.stop();
                    audioMedia.seekTo(0);
                }
                if (onEventListener != null) {
                    onEventListener.onCompletion();
                }
                // Setting the elapsed label equal to the total lets the next single tap take the
                // reload path.
                time_left.setText(generateTime(ijkVideoView.getDuration()));
                video_progressbar.setVisibility(View.GONE);
                palyer_control_layout.setVisibility(View.VISIBLE);
                playbtn.setVisibility(View.VISIBLE);
            }
        });
        // Resets the bar and label, rewinds and stops the player, and then reports onError.
        ijkVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
                video_seekbar.setProgress(0);
                time_left.setText("00:00/");
                ijkVideoView.seekTo(0);
                ijkVideoView.stopPlayback();
                if (onEventListener != null) {
                    onEventListener.onError();
                }
                return false;
            }
        });
        ijkVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int i, int i1) {
                return false;
            }
        });
    }
    private boolean isPlayingWhenMoveSeekBar;
    /**
     * Same pause sequence as the single-click pause, but it also clears isPlaying.
     */
    private void showControlLayout() {
        isPlaying = false;
        ijkVideoView.pause();
        if (audioMedia != null) {
            audioMedia.pause();
        }
        handler.removeMessages(SHOW_PROGRESS);
        video_seekbar.invalidate();
        if (onEventListener != null) {
            onEventListener.onPause();
        }
        video_progressbar.setVisibility(View.GONE);
        palyer_control_layout.setVisibility(View.VISIBLE);
        playbtn.setVisibility(View.VISIBLE);

    }

    /**
     * Resume counterpart: starts video and audio, restarts the loop, reports onPlay, and shows the
     * thin bar instead of the controls.
     */
    private void hideControlLayout() {
        ijkVideoView.start();
        if (audioMedia != null) {
            audioMedia.start();
        }
        handler.sendMessageDelayed(handler.obtainMessage(SHOW_PROGRESS), 50);
        if (onEventListener != null) {
            onEventListener.onPlay();
        }
        video_progressbar.setVisibility(View.VISIBLE);
        palyer_control_layout.setVisibility(View.GONE);
        playbtn.setVisibility(View.GONE);
    }

    /**
     * Converts the seek-bar value back to milliseconds and moves both the video and the separate
     * audio to that time.
     */
    private void seekVideo() {
        if (ijkVideoView == null) {
            return;
        }
        // A negative duration means it is not yet known, so nothing is seeked.
        if(ijkVideoView.getDuration()<0){
            return;
        }
        try {
            // Integer math with the multiplication done first; for example, progress 500, maximum
            // 1000 and duration 60000 gives 30000000 / 1000 = 30000 ms.
            int seekTo = video_seekbar.getProgress() * ijkVideoView.getDuration() / video_seekbar.getMax();
            ijkVideoView.seekTo(seekTo);
            if (null != audioMedia) {
                audioMedia.seekTo(seekTo);
            }
            if(ijkVideoView.getCurrentPosition()>= ijkVideoView.getDuration()){
                time_left.setText(generateTime(ijkVideoView.getDuration()));
            }
            else{
                time_left.setText(generateTime(ijkVideoView.getCurrentPosition()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频时间换算
     */
    private static String generateTime(long time) {
        // Formats milliseconds as hours, minutes and seconds. For example, 3725000 gives 3725 s,
        // which is "01:02:05"; 65000 gives "01:05", because the hours field is dropped when it is
        // zero.
        int totalSeconds = (int) Math.floor(time / 1000.0);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Locale.US keeps the digits ASCII whatever the device language.
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString() :
                String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Returns the flag, not the player state, so it can differ from ijkVideoView.isPlaying().
     */
    public boolean isPlaying() {
        return isPlaying;
    }
    /**
     * Pauses the video, the separate audio track and the refresh loop. isPlaying keeps its state.
     */
    public void pause(){
        // Does nothing if the video is already paused, and unlike onPause it sends no onPause
        // event and shows no cover.
        if(ijkVideoView.isPlaying()){
            ijkVideoView.pause();
            if (audioMedia != null) {
                audioMedia.pause();
            }
            handler.removeMessages(SHOW_PROGRESS);
            video_progressbar.setVisibility(GONE);
            palyer_control_layout.setVisibility(VISIBLE);
            playbtn.setVisibility(VISIBLE);
        }
    }
    // 跳转到其他activity
    public void pauseToOtherActivity() {
        // Pauses only the video; the audio track, the refresh loop and the controls are left as
        // they are.
        ijkVideoView.pause();
    }
    /**
     * Host lifecycle hook: for a playtype 1 video, captures the current frame; then pauses
     * everything, shows the controls, and loads the cover from the image URL.
     */
    public void onPause() {

        // keep the current frame of a local video to show on resume
        if(ijkVideoView.getPlaytype()== 1){
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(mContext, Uri.parse(path));

                // getFrameAtTime takes microseconds, so 12345 ms becomes 12345000;
                // OPTION_CLOSEST_SYNC returns the nearest sync frame rather than the exact one.
                bitmap = media.getFrameAtTime(ijkVideoView.getCurrentPosition() * 1000,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (IllegalArgumentException ex) {
            } catch (RuntimeException ex) {
            } finally {
                try {
                    media.release();
                } catch (Exception ex) {
                }
            }
        }

        // Only a playing video is paused and reported, but the controls and cover below are shown
        // in every case.
        if (ijkVideoView.isPlaying()) {
            isPlaying = false;
            ijkVideoView.pause();
            if (audioMedia != null) {
                audioMedia.pause();
            }
            handler.removeMessages(SHOW_PROGRESS);
            video_seekbar.invalidate();
            if (onEventListener != null) {
                onEventListener.onPause();
            }
        }
        video_progressbar.setVisibility(GONE);
        palyer_control_layout.setVisibility(VISIBLE);
        playbtn.setVisibility(VISIBLE);

        showVideoBackgroundImage();
    }
    /**
     * Does nothing when no cover URL was given to setPara.
     */
    private void showVideoBackgroundImage(){
        if(!TextUtil.isEmpty(videoImageUrl)){
            video_bg.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(videoImageUrl,video_bg);
        }
    }
    /**
     * Stops video and audio, and clears every pending handler message so the refresh loop cannot
     * run after teardown.
     */
    public void onDestory() {

        if(ijkVideoView.isPlaying()) {
            ijkVideoView.pause();
        }
        ijkVideoView.stopPlayback();
        if (audioMedia != null) {
            audioMedia.stop();
            audioMedia.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);//释放消息
        }
    }
    /**
     * Shows the frame captured in onPause for playtype 1; if capture failed or onPause never ran,
     * the bitmap is null and the image is cleared.
     */
    public void onResume(){
        if(ijkVideoView.getPlaytype()==1){
            video_bg.setVisibility(VISIBLE);
            video_bg.setImageBitmap(bitmap);
        }
    }
    /**
     * Does nothing if the video is already playing; otherwise sets isPlaying, starts the video and
     * loop, and reports onPlay.
     */
    public void play() {
        if (!ijkVideoView.isPlaying()) {
            isPlaying = true;
            video_seekbar.invalidate();
            // Only the video is started here; the separate AudioMedia is not touched by this
            // method.
            ijkVideoView.start();
            handler.sendMessageDelayed(handler.obtainMessage(SHOW_PROGRESS), 50);
            if (onEventListener != null) {
                onEventListener.onPlay();
            }
        }
    }
    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    /**
     * Callbacks fired at playback transitions: onStarToPlay on the first rendered frame,
     * onDoubleClick only under VideoDetailActivity, and the tracking calls around seek-bar drags.
     */
    public interface OnEventListener {
        void onStopTrackingTouch();
        void onStartTrackingTouch();
        void onCompletion();

        void onDoubleClick();
        void onPlay();
        void onPause();
        void onError();
        void onStarToPlay();
    }

    /**
     * Receives taps after registerDoubleClickListener has split them into single and double
     * clicks.
     */
    public interface OnDoubleClickListener{
        void OnSingleClick(View v);
        void OnDoubleClick(View v);
    }
    /**
     * A null listener leaves the view without any click handler. Each registration keeps its own
     * flag, handler and timer.
     */
    public static void registerDoubleClickListener(final View v, final OnDoubleClickListener listener){
        if(listener == null){
            return;
        }
        v.setOnClickListener(new OnClickListener() {
            // True means idle; false means a first tap is waiting for a possible second within 350
            // ms.
            private boolean waitDouble = true;
            // Built with the listener on the calling thread, so OnSingleClick is delivered there
            // and not on the timer thread.
            private Handler  handler  = new Handler(){
                @Override public void handleMessage(Message msg) {
                    listener.OnSingleClick((View) msg.obj);
                }
            };
            @Override
            public void onClick(final View v) {
                // The first tap starts a timer thread, and a second tap before it wakes resets the
                // flag and counts as a double click.
                if(waitDouble){
                    waitDouble = false;
                    // no second click within 350 ms counts as a single click
                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(350);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Still false after 350 ms means no second tap came, so the flag is
                            // reset and a single click is posted.
                            if(!waitDouble){
                                waitDouble = true;
                                Message msg = handler.obtainMessage();
                                msg.obj = v;
                                handler.sendMessage(msg);
                            }
                        }
                    }.start();
                }
                else{
                    // Resetting the flag here makes the sleeping timer find true and skip the
                    // single click.
                    waitDouble = true;
                    listener.OnDoubleClick(v);
                }
            }
        });
    }
}
