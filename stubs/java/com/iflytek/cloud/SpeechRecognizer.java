/* Stand-in for the iFlytek cloud speech SDK's SpeechRecognizer (not served by Maven Central): dictation of
 * what com.iflytek.stub.Microphone hears, answered after vad_eos ms of silence in the SDK's JSON form. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.stub.Microphone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class SpeechRecognizer extends SpeechEngine implements Microphone.Ear {
    private final List<String> heard = new ArrayList<>();
    private final Runnable end = this::finish;
    private RecognizerListener listener;
    private boolean listening;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return created(new SpeechRecognizer(), listener);
    }

    public synchronized int startListening(final RecognizerListener l) {
        if (listening) {
            return ErrorCode.ERROR_ENGINE_BUSY;
        }
        listener = l;
        listening = true;
        heard.clear();
        handler.post(() -> {
            l.onBeginOfSpeech();
            l.onVolumeChanged(0, new byte[320]);
        });
        // This silence timer runs only on the vad_bos and vad_eos values, where the real SDK
        // measures silence in the recorded audio.
        handler.postDelayed(end, millis(SpeechConstant.VAD_BOS, 5000));
        // Sentences arrive as text from Microphone, not from recorded audio, and nothing goes over
        // the network.
        for (String s : Microphone.listen(this)) {
            hear(s);
        }
        return ErrorCode.SUCCESS;
    }

    @Override
    public synchronized void hear(String sentence) {
        if (!listening) {
            Microphone.say(sentence);
            return;
        }
        heard.add(sentence);
        final RecognizerListener l = listener;
        final byte[] pcm = Microphone.pcm(sentence);
        handler.post(() -> l.onVolumeChanged(Microphone.level(pcm, 0, pcm.length), pcm));
        handler.removeCallbacks(end);
        handler.postDelayed(end, millis(SpeechConstant.VAD_EOS, 1000));
    }

    /** Ends hearing: posts the end of speech and one result per sentence heard, or the no-speech error. */
    private synchronized void finish() {
        if (!listening) {
            return;
        }
        stop();
        final RecognizerListener l = listener;
        final List<String> said = new ArrayList<>(heard);
        handler.post(() -> {
            if (said.isEmpty()) {
                l.onError(new SpeechError(ErrorCode.ERROR_NO_SPEECH));
                return;
            }
            l.onEndOfSpeech();
            for (int i = 0; i < said.size(); i++) {
                boolean last = i == said.size() - 1;
                l.onResult(new RecognizerResult(dictation(i + 1, last, said.get(i))), last);
            }
        });
    }

    /** The SDK's dictation JSON, the sentence cut into words of two characters. */
    private static String dictation(int sn, boolean last, String s) {
        StringBuilder ws = new StringBuilder();
        for (int i = 0; i < s.length(); i += 2) {
            ws.append(i == 0 ? "" : ",").append("{\"bg\":0,\"cw\":[{\"w\":")
                    .append(JSONObject.quote(s.substring(i, Math.min(s.length(), i + 2)))).append(",\"sc\":0}]}");
        }
        return "{\"sn\":" + sn + ",\"ls\":" + last + ",\"bg\":0,\"ed\":0,\"ws\":[" + ws + "]}";
    }

    private void stop() {
        listening = false;
        handler.removeCallbacks(end);
        Microphone.release(this);
    }

    public synchronized void stopListening() {
        finish();
    }

    public synchronized void cancel() {
        stop();
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        cancel();
    }

    /** Audio written with audio_source -1: only its volume is reported, the words come from the microphone. */
    public synchronized int writeAudio(byte[] data, int offset, int length) {
        if (listening) {
            final RecognizerListener l = listener;
            final byte[] pcm = Arrays.copyOfRange(data, offset, offset + length);
            handler.post(() -> l.onVolumeChanged(Microphone.level(pcm, 0, pcm.length), pcm));
        }
        return ErrorCode.SUCCESS;
    }

    public synchronized boolean isListening() {
        return listening;
    }
}
