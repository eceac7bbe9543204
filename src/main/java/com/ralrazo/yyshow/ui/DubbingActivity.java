// SKELETON (issue 12): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.ui;

public class DubbingActivity extends BaseActivity {
    public boolean isStartDubbing, isMove;
    public Waveform dubbingWaveform;
    public android.view.View btn_more;

    public static class Waveform extends com.ralrazo.yyshow.view.WaveformView2 {
        public Waveform(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
        public int getIndicatorPosition() { return 0; }
    }

    public void setMode(int mode) {}
    public void preview(int i) {}
    public void dubbing(int i) {}
    public void review(int i) {}
    public void waitingAnimation() {}
    public void setButtonEnable(boolean b) {}
}
