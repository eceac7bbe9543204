package com.ralrazo.yyshow.soundfile;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 16 位 PCM 的 WAV 文件（录音、背景音）：按帧（每帧 SAMPLES_PER_FRAME 个采样）给出波形用的增益，
 * 也可按帧截取另存。
 */
public class CheapSoundFile {
    private static final int SAMPLES_PER_FRAME = 1024;
    private File file;
    private int sampleRate, channels, dataOffset, numFrames;
    private long dataBytes;
    private int[] frameGains;

    public static CheapSoundFile create(String path) throws IOException {
        CheapSoundFile f = new CheapSoundFile();
        f.read(new File(path));
        return f;
    }

    private void read(File f) throws IOException {
        file = f;
        byte[] all = new byte[(int) f.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(f));
        try {
            in.readFully(all);
        } finally {
            in.close();
        }
        if (all.length < 12 || !new String(all, 0, 4, "ISO-8859-1").equals("RIFF") || !new String(all, 8, 4, "ISO-8859-1").equals("WAVE")) {
            throw new IOException("不是 WAV 文件");
        }
        for (int p = 12; p + 8 <= all.length; ) {
            String id = new String(all, p, 4, "ISO-8859-1");
            int size = le(all, p + 4, 4);
            if (id.equals("fmt ")) {
                if (le(all, p + 8, 2) != 1 || le(all, p + 22, 2) != 16) throw new IOException("只支持 16 位 PCM");
                channels = Math.max(1, le(all, p + 10, 2));
                sampleRate = le(all, p + 12, 4);
            } else if (id.equals("data")) {
                dataOffset = p + 8;
                dataBytes = Math.min(size & 0xffffffffL, all.length - dataOffset);
                break;
            }
            p += 8 + size + (size & 1);
        }
        if (sampleRate == 0 || dataOffset == 0) throw new IOException("WAV 文件不完整");
        int frameBytes = SAMPLES_PER_FRAME * channels * 2;
        numFrames = (int) ((dataBytes + frameBytes - 1) / frameBytes);
        frameGains = new int[numFrames];
        for (int i = 0; i < dataBytes / 2; i++) {
            int s = Math.abs((short) le(all, dataOffset + i * 2, 2));
            int frame = i * 2 / frameBytes;
            frameGains[frame] = Math.max(frameGains[frame], s >> 7);
        }
    }

    private static int le(byte[] b, int p, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = v << 8 | (b[p + i] & 0xff);
        }
        return v;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    /** 时长（秒） */
    public float getFileDuration() {
        return dataBytes / (2f * channels * sampleRate);
    }

    /** 第 frame 帧在文件中的字节位置 */
    public long getSeekableFrameOffset(int frame) {
        return Math.min(dataOffset + (long) frame * SAMPLES_PER_FRAME * channels * 2, dataOffset + dataBytes);
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /** 把从 startFrame 起的 numFrames 帧另存为 WAV */
    public void writeFile(File out, int startFrame, int numFrames) throws IOException {
        long from = getSeekableFrameOffset(startFrame), to = getSeekableFrameOffset(startFrame + numFrames);
        byte[] data = new byte[(int) (to - from)];
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            in.seek(from);
            in.readFully(data);
        } finally {
            in.close();
        }
        RandomAccessFile w = new RandomAccessFile(out, "rw");
        try {
            w.setLength(0);
            writeHeader(w, sampleRate, channels, data.length);
            w.write(data);
        } finally {
            w.close();
        }
    }

    /** 在文件开头写 16 位 PCM 的 WAV 头（44 字节） */
    public static void writeHeader(RandomAccessFile f, int rate, int channels, long dataBytes) throws IOException {
        f.seek(0);
        f.writeBytes("RIFF");
        f.writeInt(Integer.reverseBytes((int) (36 + dataBytes)));
        f.writeBytes("WAVEfmt ");
        f.writeInt(Integer.reverseBytes(16));
        f.writeShort(Short.reverseBytes((short) 1));
        f.writeShort(Short.reverseBytes((short) channels));
        f.writeInt(Integer.reverseBytes(rate));
        f.writeInt(Integer.reverseBytes(rate * channels * 2));
        f.writeShort(Short.reverseBytes((short) (channels * 2)));
        f.writeShort(Short.reverseBytes((short) 16));
        f.writeBytes("data");
        f.writeInt(Integer.reverseBytes((int) dataBytes));
    }
}
