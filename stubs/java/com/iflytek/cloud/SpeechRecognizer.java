// Stand-in for the iFlytek cloud speech SDK's SpeechRecognizer (a cloud service, no microphone here): keeps the parameters, records silence, recognizes the words it is given.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * One recognizer per process, shared with RecognizerDialog. Each session writes the 16-bit mono
 * PCM it "heard" (silence) to ASR_AUDIO_PATH, as the service saves the audio it recognized; the
 * words come from the dialog, where they are typed. Without words the session ends with
 * ErrorCode.MSP_ERROR_NO_DATA.
 */
public class SpeechRecognizer {
    private static SpeechRecognizer recognizer;

    private final Map<String, String> params = new HashMap<>();
    private boolean listening;

    public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (recognizer == null) {
            recognizer = new SpeechRecognizer();
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return recognizer;
    }

    public static synchronized SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    /** A null value (as with PARAMS) clears every parameter. */
    public boolean setParameter(String key, String value) {
        if (value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public boolean isListening() {
        return listening;
    }

    public int startListening(RecognizerListener listener) {
        listening = true;
        listener.onBeginOfSpeech();
        listener.onVolumeChanged(0, new byte[0]);
        SpeechError error = finish("");
        listener.onEndOfSpeech();
        if (error != null) {
            listener.onError(error);
        }
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        listening = false;
    }

    public void cancel() {
        listening = false;
    }

    public boolean destroy() {
        listening = false;
        return true;
    }

    /** Ends a session that heard these words (the dialog's): saves its audio; the error when there were none. */
    public SpeechError finish(String words) {
        listening = false;
        String path = params.get(SpeechConstant.ASR_AUDIO_PATH);
        if (path != null) {
            int rate = params.containsKey(SpeechConstant.SAMPLE_RATE) ? Integer.parseInt(params.get(SpeechConstant.SAMPLE_RATE)) : 16000;
            File file = new File(path);
            file.getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[rate * (words.length() + 1)]);// about half a second a character
            } catch (IOException e) {
                return new SpeechError(20001);
            }
        }
        return words.isEmpty() ? new SpeechError(ErrorCode.MSP_ERROR_NO_DATA) : null;
    }

    /** The service's result JSON for the words: one word entry, the last result. */
    public static String result(String words) {
        try {
            JSONObject cw = new JSONObject().put("sc", 0).put("w", words);
            JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(cw));
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0).put("ws", new JSONArray().put(ws)).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
