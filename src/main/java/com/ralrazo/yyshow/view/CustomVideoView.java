/*
 * Wraps an IjkVideoView in an inflated layout with a thumbnail, play and pause overlays, a SeekBar
 * and a time label, and keeps them in step with playback. play() starts the player, hides the
 * thumbnail and play button, disables the bar and posts SHOW_PROGRESS; the handler then calls
 * setSeekbar every 50 ms. pause() and completion remove that message and re-enable the bar, and an
 * error removes it as well, so dragging is possible only while playback is stopped. Releasing the
 * bar seeks the player to the matching time. An optional OnEventListener hears each event after
 * this view has updated itself.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.MediaUtil;

import java.util.Locale;

import tv.danmaku.ijk.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 自定义播放组件
 */
public class CustomVideoView extends FrameLayout {
    private ImageView thumb; // 显示缩略图
    private ImageView btnPause; // 显示黑色半透明背景暂停
    private ImageView btnPlay; // 播放按钮的效果显示
    private SeekBar video_seekbar; // 进度条
    private IjkVideoView ijkVideoView; // 自定义View
    private TextView time; // 时间显示
    private Context mContext;
    private Drawable thumbdraw; // 显示Thumb
    private Drawable thumbtrans; // 透明Thumb
    /**
     * Optional; every call site checks it for null, so it may be left unset.
     */
    private OnEventListener onEventListener;

    /**
     * The steps run in dependency order: setThumbEndable needs the bar from initView and the
     * thumbs from initThumb, and setListener needs every inflated view. The bar starts enabled, so
     * it can be dragged before the first play.
     */
    public CustomVideoView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initThumb();

        setThumbEndable(true);
        setListener();

    }

    /**
     * 设置进度条
     */
    public void setSeekbar() {
        if (ijkVideoView != null) {
            // 进度条为空时不处理
            if (video_seekbar == null) {
                return;
            }

            // 防异常处理
            if (ijkVideoView.getCurrentPosition() < 0) {
                return;
            }

            // Maps the play position onto the bar's range using long arithmetic, so position times
            // max cannot overflow int. For example, 30 000 ms of 120 000 ms with max 100 gives
            // progress 25.
            long seekbarProgress = 1L * ijkVideoView.getCurrentPosition() * video_seekbar.getMax() / ijkVideoView.getDuration();
            video_seekbar.setProgress((int) seekbarProgress);
            video_seekbar.setSecondaryProgress((int) seekbarProgress + 5);
            // 时间显示
            time.setText(generateTime(ijkVideoView.getCurrentPosition()) + "/" + generateTime(ijkVideoView.getDuration()));
        }
    }

    /** 获取当前播放到的百分比进度 */
    public double percent() {
        // The integer division by duration happens before the division by 100.0, so the result
        // moves in whole-percent steps. For example, 61 234 of 120 000 ms gives 6 123 400 / 120
        // 000 = 51, which becomes 0.51.
        return ijkVideoView.getCurrentPosition() * 100 / ijkVideoView.getDuration() / 100.0; // 得到视频播放到的百分比
    }

    /** 获取seekbar的pro */
    public long getSeekbarPos() {
        // Inverse of setSeekbar's mapping: progress 25 of max 100 in a 120 000 ms video gives 30
        // 000 ms.
        return video_seekbar.getProgress() * ijkVideoView.getDuration() / video_seekbar.getMax();
    }

    public void resetPrepared() {
        if (ijkVideoView != null) {
            ijkVideoView.resetPrepared();
        }
    }

    /** 设置响度 */
    public void setVolumn(float leftVolume, float rightVolume) {
        if (ijkVideoView != null) {
            ijkVideoView.setVolumn(leftVolume, rightVolume);
        }
    }

    private void initView() {
        // Inflated without a parent, so the layout root's own layout params are not applied; it is
        // then added as a child of this frame.
        final View root = LayoutInflater.from(mContext).inflate(R.layout.custom_videoview, null);
        thumb = (ImageView) root.findViewById(R.id.thumb);
        btnPause = (ImageView) root.findViewById(R.id.btnPause);
        btnPlay = (ImageView) root.findViewById(R.id.btnPlay);
        video_seekbar = (SeekBar) root.findViewById(R.id.video_seekbar);
        time = (TextView) root.findViewById(R.id.time);
        ijkVideoView = (IjkVideoView) root.findViewById(R.id.videoView);
        addView(root);
    }

    private void setListener() {

        // 点击播放按钮
        btnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

        // 点击暂停按钮
        btnPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });

        // 进度条
        video_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label here, previewing the target time before the
                // seek happens on release; setSeekbar sets the label itself when it moves the bar.
                if (fromUser) {
                    long videoTime = ijkVideoView.getDuration() * progress / video_seekbar.getMax();
                    time.setText(generateTime(videoTime) + "/" + generateTime(ijkVideoView.getDuration()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses the player directly rather than through pause(), so isPlaying, the
                // progress message and the overlays are left as they were while dragging.
                ijkVideoView.pause();
                if (onEventListener != null) {
                    onEventListener.onStartTrackingTouch();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekVideo();
                if (onEventListener != null) {
                    // Reports the released position as a fraction of the bar: progress 25 of max
                    // 100 gives 0.25.
                    onEventListener.onStopTrackingTouch(1.0f * video_seekbar.getProgress() / video_seekbar.getMax());
                }
            }
        });

        // 视频播放结束
        ijkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Returns the UI to the stopped state: play button shown, bar at zero and
                // draggable again, and progress updates stopped.
                btnPlay.setVisibility(View.VISIBLE);
                video_seekbar.setProgress(0);
                isPlaying = false;
                handler.removeMessages(SHOW_PROGRESS);
                setThumbEndable(true);
                if (onEventListener != null) {
                    onEventListener.onCompletion();
                }
            }
        });

        // 视频播放错误
        ijkVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            //这里要注意，返回值是true和false的区别
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Shows the thumbnail again, stops progress updates and rewinds both bar and
                // player before stopping playback.
                thumb.setVisibility(View.VISIBLE);
                handler.removeMessages(SHOW_PROGRESS);
                video_seekbar.setProgress(0);
                ijkVideoView.seekTo(0);
                ijkVideoView.stopPlayback();
                if (onEventListener != null) {
                    onEventListener.onError();
                }

                return false;
            }
        });
    }

    public void stopPlayback() {
        if (ijkVideoView != null) {
            ijkVideoView.stopPlayback();
        }
    }

    /**
     * 获取视频时长 ms
     */
    public int getVideoDuration() {
        return ijkVideoView.getDuration();
    }

    /** 拖动视频进度条到mesc的位置 */
    public void seekTo(int mesc) {
        if (ijkVideoView != null) {
            ijkVideoView.seekTo(mesc);
        }
        // Sets the bar and label from mesc rather than from the player's reported position, so
        // they show the target at once. For example, 60 000 of 120 000 ms with max 1000 gives
        // progress 500.
        long seekbarProgress = 1L * mesc * video_seekbar.getMax() / ijkVideoView.getDuration();
        video_seekbar.setProgress((int) seekbarProgress);

        // 时间显示
        time.setText(generateTime(mesc) + "/" + generateTime(ijkVideoView.getDuration()));
    }

    /** 拖动视频进度条播放到当前进度条pro的位置 */
    private void seekVideo() {
        // 防异常处理
        if (ijkVideoView == null) {
            return;
        }

        // 防异常处理
        if (ijkVideoView.getDuration() < 0) {
            return;
        }

        try {
            // Converts bar progress back to milliseconds; any exception from this step or the seek
            // is only logged, and the label then keeps its old text.
            int videoTime = (video_seekbar.getProgress() * ijkVideoView.getDuration() / video_seekbar.getMax());
            ijkVideoView.seekTo(videoTime);
            // 时间显示
            time.setText(generateTime(videoTime) + "/" + generateTime(ijkVideoView.getDuration()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 把毫秒转化成时间 xx:xx:xx */
    private static String generateTime(long position) {
        // Truncates to whole seconds and drops the hour field under one hour: 3 725 000 ms gives
        // 01:02:05, and 65 000 ms gives 01:05. Locale.US keeps the digits ASCII whatever the
        // device locale is.
        int totalSeconds = (int) (position / 1000.0);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString() : String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }

    /**
     * 设置视频路径
     */
    public void setVideoPath(String path) {
        // Sets the preview image from the same file before handing the path to the player; the
        // image stays until play() hides it.
        Bitmap bitmap = MediaUtil.getThumbnail(mContext, 1000, path);
        thumb.setImageBitmap(bitmap);

        ijkVideoView.setVideoPath(path);
    }

    /**
     * Follows this view's own play and pause calls: it is set in play() and cleared in pause() and
     * on completion. The drag pause and the error path leave it unchanged.
     */
    private boolean isPlaying = false;
    /**
     * Message code of the progress loop; pause(), completion and error remove it to stop updates.
     */
    private int SHOW_PROGRESS = 0x1024;
    /**
     * Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Repeats every 50 ms until pause(), completion or an error removes the message, whether
            // or not the player is currently playing.
            if (msg.what == SHOW_PROGRESS) {
                if (ijkVideoView.isPlaying() == true) {
                    setSeekbar();
                }
                sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 50);
            }
        }
    };

    /**
     * 当前是否在播放
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 暂停
     */
    public void pause() {
        // Acts only while the player reports playing, so a second call or a call before start does
        // nothing and sends no onPause.
        if (ijkVideoView.isPlaying() == true) {
            isPlaying = false;
            ijkVideoView.pause();
            handler.removeMessages(SHOW_PROGRESS);
            setThumbEndable(true);
            video_seekbar.invalidate();
            btnPause.setBackgroundColor(200000000);
            btnPlay.setVisibility(View.VISIBLE);

            if (onEventListener != null) {
                onEventListener.onPause();
            }
        }
    }

    /**
     * 初始化Thumb，API低于21时使用资源中的Thumb，否则自行绘制
     */
    private void initThumb() {
        // Below API 21 both thumbs come from drawables; from API 21 on they are drawn as square
        // bitmaps sized by the thumb-size dimension.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            thumbtrans = ContextCompat.getDrawable(mContext, R.drawable.seekbar_trans_thumb);
            thumbdraw = ContextCompat.getDrawable(mContext, R.drawable.seekbar_empty_thumb);
        } else {
            // 条形高度
            int height = (int) mContext.getResources().getDimension(R.dimen.videoview_seekbar_height);
            // 图片大小
            int thumbsize = (int) mContext.getResources().getDimension(R.dimen.videoview_seekbar_thumb_size);

            Paint colorpaint1 = new Paint();
            colorpaint1.setColor(Color.parseColor("#f6d903"));

            // 先画不可拖动时的条形Thumb
            Bitmap bitmaptransthumb = Bitmap.createBitmap(thumbsize, thumbsize, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(bitmaptransthumb);
            // Draws a band as tall as the bar and centred vertically: a thumbsize of 30 and a
            // height of 6 give a rectangle from y 12 to y 18 across the full width.
            canvas2.drawRect(0, (thumbsize - height) / 2, thumbsize, (thumbsize + height) / 2, colorpaint1);
            thumbtrans = new BitmapDrawable(bitmaptransthumb);

            Paint colorpaint2 = new Paint();
            colorpaint2.setColor(Color.parseColor("#ffffff"));

            // 再画当前Thumb
            Bitmap bitmapthumbdraw = Bitmap.createBitmap(thumbsize, thumbsize, Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bitmapthumbdraw);
            // Draws a filled circle that touches all four edges of the square bitmap.
            canvas1.drawCircle(thumbsize / 2, thumbsize / 2, thumbsize / 2, colorpaint2);
            thumbdraw = new BitmapDrawable(bitmapthumbdraw);
        }

    }

    /**
     * 设置进行条是否能进行拖动
     */
    private void setThumbEndable(boolean enable) {

        // Enabled shows the round thumb and allows dragging; disabled shows the band thumb and
        // blocks dragging, which is the state during playback.
        video_seekbar.setThumb(enable == true ? thumbdraw : thumbtrans);

        video_seekbar.setThumbOffset(DimenUtil.dip2px(mContext, 0));
        video_seekbar.setEnabled(enable);
    }

    /**
     * 播放
     */
    public void play() {
        //等于false的时候才进行下一步操作
        if (ijkVideoView.isPlaying() == false) {
            // The thumbnail hidden here is shown again only by the error path; the progress loop
            // starts 50 ms after the player starts.
            isPlaying = true;
            thumb.setVisibility(View.GONE);
            setThumbEndable(false);
            btnPause.setBackgroundColor(Color.TRANSPARENT);
            btnPlay.setVisibility(View.GONE);
            video_seekbar.invalidate();
            ijkVideoView.start();
            handler.sendMessageDelayed(handler.obtainMessage(SHOW_PROGRESS), 50);

            if (onEventListener != null) {
                onEventListener.onPlay();
            }
        }
    }

    /**
     * 设置监听器
     */
    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    /**
     * 事件接口
     */
    public interface OnEventListener {

        /**
         * Each callback runs after this view has updated its own state; onPlay fires only when
         * play() actually started playback.
         */
        void onPlay();

        void onPause();

        void onCompletion();

        void onError();

        void onStartTrackingTouch();

        void onStopTrackingTouch(float progress);
    }
}
