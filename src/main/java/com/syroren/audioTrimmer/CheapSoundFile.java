package com.syroren.audioTrimmer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the frames of an MPEG audio layer III (MP3) file, so a range of them can be copied out
 * into a new MP3 without decoding.
 */
public class CheapSoundFile {

    /**
     * Returning false stops the reading; frames found so far are kept.
     */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    // Layer III bitrates in kbit/s by bitrate index, for MPEG1 and for MPEG2/2.5.
    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    /**
     * MPEG1 rates by rate index; read halves them for MPEG2 and quarters them for MPEG2.5.
     */
    private static final int[] SAMPLE_RATES_V1 = {44100, 48000, 32000};

    private File mFile;
    private int mSampleRate;
    private int mSamplesPerFrame;
    // Byte offset and length of each audio frame.
    private List<int[]> mFrames = new ArrayList<>();

    /**
     * progressListener must not be null, as it is called after every frame. Throws IOException if
     * no frame is found.
     */
    public static CheapSoundFile create(String path, ProgressListener progressListener) throws IOException {
        CheapSoundFile soundFile = new CheapSoundFile();
        soundFile.mFile = new File(path);
        soundFile.read(progressListener);
        return soundFile;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getSamplesPerFrame() {
        return mSamplesPerFrame;
    }

    private void read(ProgressListener progressListener) throws IOException {
        // The whole file is held in memory so headers can be scanned byte by byte.
        byte[] data = new byte[(int) mFile.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(mFile));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }

        int pos = 0;
        // An ID3v2 tag: "ID3", version, flags, then the size in four 7-bit bytes; a footer adds 10.
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // E.g. size bytes 00 00 02 01 give (2 << 7) | 1 = 257, so frames are looked for from
            // byte 267.
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
            if ((data[5] & 0x10) != 0) {
                pos += 10;
            }
        }

        // A frame header needs four bytes.
        while (pos + 4 <= data.length) {
            int b1 = data[pos + 1] & 0xff;
            int b2 = data[pos + 2] & 0xff;
            int version = (b1 >> 3) & 3;          // 3 = MPEG1, 2 = MPEG2, 0 = MPEG2.5
            int bitrateIndex = b2 >> 4;
            int rateIndex = (b2 >> 2) & 3;
            // Not a layer III frame header here: skip a byte and look again.
            if ((data[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || version == 1 || ((b1 >> 1) & 3) != 1
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            boolean mpeg1 = version == 3;
            // E.g. rate index 0: 44100 for MPEG1, 22050 for MPEG2, 11025 for MPEG2.5.
            int sampleRate = SAMPLE_RATES_V1[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            int bitrate = (mpeg1 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
            // E.g. MPEG1 at 128 kbit/s and 44100 Hz: 144 * 128000 / 44100 = 417, plus 1 when the
            // padding bit is set.
            int length = (mpeg1 ? 144 : 72) * bitrate / sampleRate + ((b2 >> 1) & 1);
            // A frame cut off by the end of the file is dropped and the scan stops.
            if (pos + length > data.length) {
                break;
            }
            // Sample rate and frame size come from the first valid frame only; later frames are
            // not checked against them.
            if (mSampleRate == 0) {
                mSampleRate = sampleRate;
                mSamplesPerFrame = mpeg1 ? 1152 : 576;
                // A first frame holding a "Xing" or "Info" tag after the side info carries no
                // sound, only the whole file's length, so it is left out.
                boolean mono = ((data[pos + 3] & 0xff) >> 6) == 3;
                int tag = pos + 4 + (mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17));
                String name = tag + 4 <= data.length ? new String(data, tag, 4, "ISO-8859-1") : "";
                if (name.equals("Xing") || name.equals("Info")) {
                    pos += length;
                    continue;
                }
            }
            mFrames.add(new int[]{pos, length});
            pos += length;
            if (!progressListener.reportProgress((double) pos / data.length)) {
                break;
            }
        }
        // Also thrown for an empty file, where the loop never runs.
        if (mFrames.isEmpty()) {
            throw new IOException("Not an MP3 file: " + mFile);
        }
    }

    /**
     * Copies numFrames frames, starting at startFrame, into outputFile as an MP3.
     */
    public File WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        RandomAccessFile in = new RandomAccessFile(mFile, "r");
        FileOutputStream out = new FileOutputStream(outputFile);
        try {
            // Stops at the last frame, so the output may hold fewer than numFrames. The output is
            // only raw frames: no ID3 tag and no Xing/Info frame. An existing outputFile is
            // overwritten.
            for (int i = startFrame; i < startFrame + numFrames && i < mFrames.size(); i++) {
                int[] frame = mFrames.get(i);
                byte[] buffer = new byte[frame[1]];
                in.seek(frame[0]);
                in.readFully(buffer);
                out.write(buffer);
            }
        } finally {
            in.close();
            out.close();
        }
        return outputFile;
    }
}
