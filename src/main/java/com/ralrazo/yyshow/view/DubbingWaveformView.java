/*
 * Loads a sound file through CheapSoundFile and hands it to WaveformView2; an unreadable or empty
 * file clears the waveform instead.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrazo.yyshow.soundfile.CheapSoundFile;

import java.io.IOException;

/** 配音页的录音波形：显示录音文件，showTime 秒占满一屏 */
public class DubbingWaveformView extends WaveformView2 {

    public DubbingWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 已录部分在波形上的长度(px)，未录时为 0 */
    public int getIndicatorPosition() {
        return mSoundFile == null ? 0 : maxPos();
    }

    public void show(String path, float showTime) {
        try {
            CheapSoundFile file = CheapSoundFile.create(path);
            if (file.getNumFrames() == 0) {
                clear();
                return;
            }
            setSoundFile(file);
            if (isMeasured) {
                // The shown time is the larger of the requested seconds and the file's length, so
                // the whole recording fits; it is only applied once the view has been measured.
                setShowTime(Math.max(showTime, file.getFileDuration()));
            }
            reDraw();
        } catch (IOException e) {
            clear();
        }
    }

    public void clear() {
        mSoundFile = null;
        // Clearing does not redraw on its own.
        mHeightsAtThisZoomLevel = null;
    }
}
