// SKELETON (issue 12): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.soundfile;

public class CheapSoundFile {
    public int getSampleRate() { return 0; }
    public int getSamplesPerFrame() { return 0; }
    public float getFileDuration() { return 0; }
    public long getSeekableFrameOffset(int frame) { return 0; }
    public int getNumFrames() { return 0; }
    public int[] getFrameGains() { return new int[0]; }
}
