/* Stand-in for the iFlytek cloud speech SDK's RecognizerDialog (not served by Maven Central): a dialog that
 * runs one dictation while shown, hands the results to its listener and then dismisses itself. */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog extends Dialog {
    private final SpeechRecognizer recognizer;
    private RecognizerDialogListener dialogListener;

    private final RecognizerListener listener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            if (dialogListener != null) {
                dialogListener.onResult(results, isLast);
            }
            if (isLast) {
                dismiss();
            }
        }

        @Override
        public void onError(SpeechError error) {
            if (dialogListener != null) {
                dialogListener.onError(error);
            }
            dismiss();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        // A plain text view stands in for the SDK's own listening screen.
        TextView text = new TextView(context);
        text.setPadding(48, 48, 48, 48);
        text.setText("正在聆听，请说话...");
        setContentView(text);
    }

    public void setListener(RecognizerDialogListener listener) {
        dialogListener = listener;
    }

    @Override
    public void show() {
        super.show();
        int code = recognizer.startListening(listener);
        if (code != 0) {
            listener.onError(new SpeechError(code));
        }
    }

    /** Closing the dialog ends its dictation. */
    @Override
    public void dismiss() {
        recognizer.cancel();
        super.dismiss();
    }
}
