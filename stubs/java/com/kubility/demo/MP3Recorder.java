// Stand-in for the vendored LAME recorder com.kubility.demo.MP3Recorder: no microphone or encoder here, it writes real MP3 frames of silence as long as the recording.
package com.kubility.demo;

import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The MP3 is MPEG-2 Layer III, mono: every frame holds 576 samples and no sound. start/pause/
 * restore/stop measure the recorded time on the system clock; stop writes the file. The handler
 * gets what=5 (volume, obj 0) when sound is taken and what=-1 when the sample rate has no MP3 form.
 */
public class MP3Recorder {
    private static final int SAMPLES_PER_FRAME = 576;
    private static final int[] RATES = {22050, 24000, 16000};
    private static final int[] KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int DEFAULT_KBPS = 16;

    private static byte[] encodeFrame;
    private static long encodeSamples;

    private final String filePath;
    private final int sampleRate;
    private Handler handler;
    private boolean recording;
    private boolean paused;
    private long segmentStart;
    private long recordedMs;

    public MP3Recorder(String filePath, int sampleRate) {
        this.filePath = filePath;
        this.sampleRate = sampleRate;
    }

    public void setHandle(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        if (recording) {
            return;
        }
        if (silentFrame(sampleRate, DEFAULT_KBPS) == null) {
            send(-1, null);
            return;
        }
        recording = true;
        paused = false;
        recordedMs = 0;
        segmentStart = SystemClock.elapsedRealtime();
        send(5, 0);
    }

    public void pause() {
        if (recording && !paused) {
            recordedMs += SystemClock.elapsedRealtime() - segmentStart;
            paused = true;
        }
    }

    public void restore() {
        if (recording && paused) {
            segmentStart = SystemClock.elapsedRealtime();
            paused = false;
            send(5, 0);
        }
    }

    public void stop() {
        if (!recording) {
            return;
        }
        if (!paused) {
            recordedMs += SystemClock.elapsedRealtime() - segmentStart;
        }
        recording = false;
        paused = false;
        byte[] frame = silentFrame(sampleRate, DEFAULT_KBPS);
        long frames = Math.max(1, (recordedMs * sampleRate / 1000 + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME);
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (long i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPaus() {
        return paused;
    }

    /** Sets up encode(): mono frames at outSampleRate and outBitrate kbit/s. */
    public static void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate) {
        encodeFrame = silentFrame(outSampleRate, outBitrate);
        encodeSamples = 0;
    }

    /**
     * Turns PCM samples into MP3 bytes in mp3buf: as many silent frames as the samples fill (the
     * rest waits for the next call). @return the bytes written, -1 without a valid init()
     */
    public static int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
        if (encodeFrame == null) {
            return -1;
        }
        encodeSamples += samples;
        int written = 0;
        while (encodeSamples >= SAMPLES_PER_FRAME && written + encodeFrame.length <= mp3buf.length) {
            System.arraycopy(encodeFrame, 0, mp3buf, written, encodeFrame.length);
            written += encodeFrame.length;
            encodeSamples -= SAMPLES_PER_FRAME;
        }
        return written;
    }

    /** One mono MPEG-2 Layer III frame with no sound; null when rate or bitrate has no such frame. */
    private static byte[] silentFrame(int rate, int kbps) {
        int rateIndex = -1;
        int kbpsIndex = -1;
        for (int i = 0; i < RATES.length; i++) {
            if (RATES[i] == rate) {
                rateIndex = i;
            }
        }
        for (int i = 1; i < KBPS.length; i++) {
            if (KBPS[i] == kbps) {
                kbpsIndex = i;
            }
        }
        if (rateIndex < 0 || kbpsIndex < 0) {
            return null;
        }
        // Header, then zero side information (no main data): the frame decodes to silence.
        byte[] frame = new byte[72000 * kbps / rate];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF3;
        frame[2] = (byte) (kbpsIndex << 4 | rateIndex << 2);
        frame[3] = (byte) 0xC0;
        return frame;
    }

    private void send(int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }
}
