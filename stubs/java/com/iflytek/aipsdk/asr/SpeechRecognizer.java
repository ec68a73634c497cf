/* Stand-in for the iFlytek private-server speech SDK's SpeechRecognizer (not served by Maven Central):
 * real-time dictation of what com.iflytek.stub.Microphone hears; no network call, whatever url it is given. */
package com.iflytek.aipsdk.asr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.iflytek.aipsdk.common.InitListener;
import com.iflytek.aipsdk.common.SessionParamHolder;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.stub.Microphone;

import java.util.Arrays;

import org.json.JSONObject;

public class SpeechRecognizer extends SessionParamHolder implements Microphone.Ear {
    private static final int ERROR_NO_SPEECH = 10118;
    private static final int ERROR_BUSY = 10132;
    /** Time between the results of a sentence, in ms. */
    private static final long STEP = 300;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;
    private boolean listening;
    private boolean heard;
    /** Uptime of the last result posted. */
    private long due;

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(() -> listener.onInit(0));
        }
        return recognizer;
    }

    public synchronized int startListening(final RecognizerListener l) {
        if (listening) {
            return ERROR_BUSY;
        }
        listener = l;
        listening = true;
        heard = false;
        due = 0;
        handler.post(() -> {
            l.onBeginOfSpeech();
            l.onVolumeChanged(0, new byte[320]);
        });
        for (String s : Microphone.listen(this)) {
            hear(s);
        }
        return 0;
    }

    /** A sentence gives a partial result of its first half, then the final one, STEP ms apart. */
    @Override
    public synchronized void hear(String sentence) {
        if (!listening) {
            Microphone.say(sentence);
            return;
        }
        heard = true;
        final RecognizerListener l = listener;
        final byte[] pcm = Microphone.pcm(sentence);
        handler.post(() -> l.onVolumeChanged(Microphone.level(pcm, 0, pcm.length), pcm));
        due = Math.max(due, SystemClock.uptimeMillis());
        result(l, sentence.substring(0, sentence.length() / 2), 0, false, due += STEP);
        result(l, sentence, 1, false, due += STEP);
    }

    private void result(final RecognizerListener l, String text, int pgs, final boolean last, long at) {
        final RecognizerResult r = new RecognizerResult("{\"result\":" + JSONObject.quote(text) + ",\"pgs\":" + pgs + "}");
        handler.postAtTime(() -> l.onResult(r, last), at);
    }

    /** Ends the session after the results still due: end of speech, then the closing result or the no-speech error. */
    public synchronized void stopListening() {
        if (!listening) {
            return;
        }
        listening = false;
        Microphone.release(this);
        final RecognizerListener l = listener;
        long at = Math.max(due, SystemClock.uptimeMillis());
        handler.postAtTime(l::onEndOfSpeech, at);
        if (heard) {
            result(l, "", 1, true, at);
        } else {
            handler.postAtTime(() -> l.onError(new SpeechError(ERROR_NO_SPEECH)), at);
        }
    }

    public synchronized boolean isListening() {
        return listening;
    }

    public synchronized void destroy() {
        listening = false;
        Microphone.release(this);
        handler.removeCallbacksAndMessages(null);
    }

    /** Audio written instead of the microphone: only its volume is reported, the words come from the microphone. */
    public synchronized int writeAudio(byte[] data, int offset, int length) {
        if (listening) {
            final RecognizerListener l = listener;
            final byte[] pcm = Arrays.copyOfRange(data, offset, offset + length);
            handler.post(() -> l.onVolumeChanged(Microphone.level(pcm, 0, pcm.length), pcm));
        }
        return 0;
    }
}
