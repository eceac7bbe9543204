// Stand-in for the ijkplayer video view, played by the platform VideoView and MediaPlayer.
package tv.danmaku.ijk.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends VideoView implements IMediaPlayer {
    private MediaPlayer player;
    private float left = 1f, right = 1f;
    private int playtype;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The prepared, buffering, completion, error and info listeners get this view as their
        // IMediaPlayer, while in ijkplayer they get the player object itself.
        super.setOnPreparedListener(mp -> {
            player = mp;
            mp.setVolume(left, right);
            mp.setOnBufferingUpdateListener((m, percent) -> {
                if (bufferingListener != null) bufferingListener.onBufferingUpdate(this, percent);
            });
            if (preparedListener != null) preparedListener.onPrepared(this);
        });
    }

    /** Forgets the prepared player; the next preparation hands a new one. */
    public void resetPrepared() {
        player = null;
    }

    @Override
    public void setVideoPath(String path) {
        resetPrepared();
        super.setVideoPath(path);
    }

    @Override
    public void stopPlayback() {
        resetPrepared();
        super.stopPlayback();
    }

    public void setVolumn(float left, float right) {
        this.left = left;
        this.right = right;
        if (player != null) player.setVolume(left, right);
    }

    public void setPlaytype(int playtype) {
        this.playtype = playtype;
    }

    public int getPlaytype() {
        return playtype;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        super.setOnCompletionListener(mp -> l.onCompletion(this));
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        super.setOnErrorListener((mp, what, extra) -> l.onError(this, what, extra));
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        super.setOnInfoListener((mp, what, extra) -> l.onInfo(this, what, extra));
    }
}
