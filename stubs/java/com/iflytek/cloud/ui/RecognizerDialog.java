// Stand-in for the iFlytek cloud speech SDK's RecognizerDialog (a cloud service, no microphone here): the listening dialog, where the words are typed.
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * Shows "请说话" with a field for what is said; 说完了 ends the session of the shared recognizer
 * (its audio is saved) and hands the words to the listener as the last result, or the no-speech
 * error when the field is empty. 取消 ends it with nothing.
 */
public class RecognizerDialog {
    private final Context context;
    private final SpeechRecognizer recognizer;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener listener) {
        this.context = context;
        this.recognizer = SpeechRecognizer.createRecognizer(context, listener);
    }

    public boolean setParameter(String key, String value) {
        return recognizer.setParameter(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final EditText said = new EditText(context);
        said.setHint("说的话");
        new AlertDialog.Builder(context).setTitle("请说话").setView(said)
                .setPositiveButton("说完了", (dialog, which) -> {
                    String words = said.getText().toString().trim();
                    SpeechError error = recognizer.finish(words);
                    if (error != null) {
                        listener.onError(error);
                    } else {
                        listener.onResult(new RecognizerResult(SpeechRecognizer.result(words)), true);
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> recognizer.cancel()).show();
    }
}
