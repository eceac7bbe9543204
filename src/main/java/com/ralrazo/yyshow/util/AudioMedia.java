/*
 * Wraps one MediaPlayer that starts preparing asynchronously in the constructor. The prepared flag
 * gates every call to the player, and startWhenPrepared records a start() made too early so the
 * prepared listener can run it. pause() and stop() clear that request, and stop() prepares again
 * so a later start() works once that preparation finishes.
 */
package com.ralrazo.yyshow.util;

import android.media.MediaPlayer;

/**
 * 与视频同步播放的第二条音轨(配音或背景音乐)，文件路径或网址均可。
 * 准备好之前的 start() 会在准备好时执行；stop() 之后可以再次 start()。
 */
public class AudioMedia {
    private final MediaPlayer player = new MediaPlayer();
    private boolean prepared;
    private boolean startWhenPrepared;

    public AudioMedia(String path) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (startWhenPrepared) {
                    mp.start();
                }
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            // On failure the error is only logged; prepared stays false, so the other methods do
            // nothing and isPlaying() returns false.
            Logger.e("AudioMedia", "cannot play " + path + ": " + e);
        }
    }

    public void start() {
        startWhenPrepared = true;
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        startWhenPrepared = false;
        if (prepared) {
            prepared = false;
            player.stop();
            player.prepareAsync();
        }
    }

    public void release() {
        prepared = false;
        player.release();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(int ms) {
        if (prepared) {
            player.seekTo(ms);
        }
    }
}
