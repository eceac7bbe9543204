/*
 * create loads the whole file once; read tells WAV from MP3 by the RIFF/WAVE header and fills the
 * frame count and gains, plus a frame offset table only for MP3. Every later method tells the
 * formats apart by whether frameOffsets is null: WAV offsets are computed from dataOffset, MP3
 * offsets are looked up. writeFile copies the bytes between two frame offsets from the source
 * file, and for WAV puts writeHeader's header in front.
 */
package com.ralrazo.yyshow.soundfile;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 16 位 PCM 的 WAV 文件（录音）或 MP3 文件（音乐、背景音）：按帧给出波形用的增益，也可按帧截取另存。
 * WAV 每帧 1024 个采样，增益取帧内最大振幅；MP3（Layer III）按帧头分帧，增益取旁信息里的 global_gain，
 * 截取时原样复制整帧，不重新编码。
 */
public class CheapSoundFile {
    /**
     * Layer III bitrates in kbps by bitrate index: first row MPEG-1, second MPEG-2 and 2.5;
     * indexes 0 and 15 are rejected before any lookup.
     */
    private static final int[][] BITRATES = {{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    private File file;
    /**
     * samplesPerFrame stays 1024 for WAV; readMp3 sets 1152 or 576.
     */
    private int sampleRate, channels, dataOffset, numFrames, samplesPerFrame = 1024;
    private long dataBytes;
    private int[] frameGains, frameOffsets;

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
        // Anything without RIFF at byte 0 and WAVE at byte 8 is tried as MP3.
        if (all.length < 12 || !new String(all, 0, 4, "ISO-8859-1").equals("RIFF") || !new String(all, 8, 4, "ISO-8859-1").equals("WAVE")) {
            readMp3(all);
            return;
        }
        // Chunks start after the 12-byte RIFF header, each an id, a little-endian size and a pad
        // byte after odd sizes; a 16-byte fmt chunk at 12 puts the next chunk at 36.
        for (int p = 12; p + 8 <= all.length; ) {
            String id = new String(all, p, 4, "ISO-8859-1");
            int size = le(all, p + 4, 4);
            if (id.equals("fmt ")) {
                // Audio format 1 (PCM) with 16 bits per sample is required; any other WAV throws.
                if (le(all, p + 8, 2) != 1 || le(all, p + 22, 2) != 16) throw new IOException("只支持 16 位 PCM");
                channels = Math.max(1, le(all, p + 10, 2));
                sampleRate = le(all, p + 12, 4);
            } else if (id.equals("data")) {
                dataOffset = p + 8;
                // Size read unsigned, then clamped to the bytes really in the file, so a cut-off
                // recording still loads.
                dataBytes = Math.min(size & 0xffffffffL, all.length - dataOffset);
                break;
            }
            p += 8 + size + (size & 1);
        }
        // Both a fmt and a data chunk must have been seen.
        if (sampleRate == 0 || dataOffset == 0) throw new IOException("WAV 文件不完整");
        int frameBytes = samplesPerFrame * channels * 2;
        // Rounded up so a partial last frame counts: stereo gives 4096-byte frames, and 10000 data
        // bytes make 3 frames.
        numFrames = (int) ((dataBytes + frameBytes - 1) / frameBytes);
        frameGains = new int[numFrames];
        // Walks every 16-bit sample, channels interleaved, keeping per frame the largest magnitude
        // shifted down by 7, so gains run 0 to 256 (32768 >> 7).
        for (int i = 0; i < dataBytes / 2; i++) {
            int s = Math.abs((short) le(all, dataOffset + i * 2, 2));
            int frame = i * 2 / frameBytes;
            frameGains[frame] = Math.max(frameGains[frame], s >> 7);
        }
    }

    /** MPEG 1/2/2.5 Layer III 的帧（跳过开头的 ID3v2 标签和 Xing/Info 信息帧） */
    private void readMp3(byte[] b) throws IOException {
        // The ID3v2 size is four 7-bit bytes: bytes 00 00 02 01 give 257, so the frame search
        // starts at 267.
        int p = b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3' ? 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | b[9] & 0x7f) : 0;
        List<Integer> offsets = new ArrayList<Integer>(), gains = new ArrayList<Integer>();
        while (p + 4 <= b.length) {
            int h = bits(b, p * 8, 32), version = h >> 19 & 3, bitrate = h >> 12 & 15, rate = h >> 10 & 3;
            // Needs the 11 sync bits, Layer III, and no reserved version, reserved rate, free or
            // invalid bitrate. Before the first frame the scan slides one byte; after it, a bad
            // header ends the stream, as at a trailing tag.
            if (h >>> 21 != 0x7ff || version == 1 || (h >> 17 & 3) != 1 || bitrate == 0 || bitrate == 15 || rate == 3) {
                if (!offsets.isEmpty()) break;
                p++;
                continue;
            }
            boolean mpeg1 = version == 3, mono = (h >> 6 & 3) == 3;
            // Version 3 is MPEG-1, 2 is MPEG-2 at half rate, 0 is MPEG-2.5 at quarter rate: rate
            // index 0 gives 44100, 22050 or 11025.
            rate = new int[]{44100, 48000, 32000}[rate] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            // Frame bytes = 144000 (72000 for MPEG-2/2.5) × kbps / rate + padding bit; 128 kbps
            // MPEG-1 at 44100 gives 417, or 418 padded.
            int size = (mpeg1 ? 144000 : 72000) * BITRATES[mpeg1 ? 0 : 1][bitrate] / rate + (h >> 9 & 1);
            // Side info follows the 4-byte header, plus 2 CRC bytes when the protection bit is 0.
            int side = p + ((h >> 16 & 1) == 0 ? 6 : 4), sideBytes = mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17);
            // A frame cut off by the end of the file is left out.
            if (p + size > b.length) break;
            String tag = side + sideBytes + 4 <= b.length ? new String(b, side + sideBytes, 4, "ISO-8859-1") : "";
            // Only a Xing/Info frame before any audio frame is skipped.
            if (offsets.isEmpty() && (tag.equals("Xing") || tag.equals("Info"))) {
                p += size;
                continue;
            }
            sampleRate = rate;
            samplesPerFrame = mpeg1 ? 1152 : 576;
            channels = mono ? 1 : 2;
            // 各颗粒各声道的旁信息：part2_3_length(12) big_values(9) global_gain(8) …，无数据的颗粒增益为 0
            int gain = 0, bit = side * 8 + (mpeg1 ? (mono ? 18 : 20) : (mono ? 9 : 10));
            // The start skips main_data_begin, the private bits and, for MPEG-1, scfsi; each
            // granule-channel block is 59 bits in MPEG-1 and 63 in MPEG-2/2.5, with global_gain 21
            // bits in.
            for (int g = 0; g < (mpeg1 ? 2 : 1) * channels; g++, bit += mpeg1 ? 59 : 63) {
                if (bits(b, bit, 12) > 0) gain = Math.max(gain, bits(b, bit + 21, 8));
            }
            offsets.add(p);
            gains.add(gain);
            p += size;
        }
        if (offsets.isEmpty()) throw new IOException("不是 WAV 或 MP3 文件");
        numFrames = offsets.size();
        // The extra last entry is the end of the last frame, so frame i always spans
        // frameOffsets[i] to frameOffsets[i+1].
        frameOffsets = new int[numFrames + 1];
        frameGains = new int[numFrames];
        for (int i = 0; i < numFrames; i++) {
            frameOffsets[i] = offsets.get(i);
            frameGains[i] = gains.get(i);
        }
        frameOffsets[numFrames] = p;
    }

    /** 从第 pos 位起的 n 位（高位在前） */
    private static int bits(byte[] b, int pos, int n) {
        int v = 0;
        for (int i = pos; i < pos + n; i++) {
            // Bit i is in byte i>>3, counted from its top bit, so stream bit 0 is the top bit of
            // byte 0.
            v = v << 1 | (b[i >> 3] >> (7 - (i & 7)) & 1);
        }
        return v;
    }

    private static int le(byte[] b, int p, int n) {
        int v = 0;
        // Little-endian: the last byte ends up highest.
        for (int i = n - 1; i >= 0; i--) {
            v = v << 8 | (b[p + i] & 0xff);
        }
        return v;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    /** 时长（秒） */
    public float getFileDuration() {
        // MP3: frames × samples per frame / rate, 1000 × 1152 / 44100 ≈ 26.1 s; WAV: data bytes /
        // (2 × channels × rate).
        return frameOffsets != null ? (float) numFrames * samplesPerFrame / sampleRate : dataBytes / (2f * channels * sampleRate);
    }

    /** 第 frame 帧在文件中的字节位置 */
    public long getSeekableFrameOffset(int frame) {
        if (frameOffsets != null) {
            // Indexes past the end clamp to the end offset, as the WAV branch clamps to dataOffset
            // + dataBytes.
            return frameOffsets[Math.min(frame, numFrames)];
        }
        return Math.min(dataOffset + (long) frame * samplesPerFrame * channels * 2, dataOffset + dataBytes);
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /** 把从 startFrame 起的 numFrames 帧另存（WAV 加上文件头，MP3 为原样的整帧） */
    public void writeFile(File out, int startFrame, int numFrames) throws IOException {
        // The end offset is one past the last frame; both ends are clamped, so a range running off
        // the end is shortened.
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
            // Truncates any existing output file first.
            w.setLength(0);
            if (frameOffsets == null) {
                // writeHeader leaves the pointer at byte 44, where the data follows.
                writeHeader(w, sampleRate, channels, data.length);
            }
            w.write(data);
        } finally {
            w.close();
        }
    }

    /** 在文件开头写 16 位 PCM 的 WAV 头（44 字节） */
    public static void writeHeader(RandomAccessFile f, int rate, int channels, long dataBytes) throws IOException {
        f.seek(0);
        f.writeBytes("RIFF");
        // RandomAccessFile writes big-endian, so each field is byte-reversed into WAV's
        // little-endian order; the RIFF size counts the 36 header bytes after it plus the data.
        f.writeInt(Integer.reverseBytes((int) (36 + dataBytes)));
        f.writeBytes("WAVEfmt ");
        f.writeInt(Integer.reverseBytes(16));
        f.writeShort(Short.reverseBytes((short) 1));
        f.writeShort(Short.reverseBytes((short) channels));
        f.writeInt(Integer.reverseBytes(rate));
        // Byte rate and block align for 16-bit samples: 44100 Hz stereo gives 176400 and 4.
        f.writeInt(Integer.reverseBytes(rate * channels * 2));
        f.writeShort(Short.reverseBytes((short) (channels * 2)));
        f.writeShort(Short.reverseBytes((short) 16));
        f.writeBytes("data");
        f.writeInt(Integer.reverseBytes((int) dataBytes));
    }
}
