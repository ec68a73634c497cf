/* Stand-in for the iFlytek cloud speech SDK's SpeechSynthesizer (not served by Maven Central): "speaks" the
 * text in chunks of a few characters, 150 ms each, reporting progress and PCM of a tone per character. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.stub.Microphone;

public class SpeechSynthesizer extends SpeechEngine {
    private static final int CHUNK = 4;
    private static final int MS_PER_CHAR = 150;
    private static int sessions;
    private boolean speaking;

    private static SpeechSynthesizer instance;

    /** One synthesizer per process, as the SDK hands it out: a later screen's speech replaces an earlier one's. */
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return created(instance, listener);
    }

    public int startSpeaking(final String text, final SynthesizerListener l) {
        if (text == null || text.isEmpty()) {
            return ErrorCode.ERROR_EMPTY_TEXT;
        }
        stopSpeaking();
        speaking = true;
        final boolean notify = "1".equals(getParameter(SpeechConstant.TTS_DATA_NOTIFY));
        final Bundle sid = new Bundle();
        sid.putString(SpeechEvent.KEY_EVENT_SESSION_ID, "tts-session-" + ++sessions);
        handler.post(() -> {
            l.onSpeakBegin();
            l.onEvent(SpeechEvent.EVENT_SESSION_ID, 0, 0, sid);
        });
        int n = text.length();
        for (int b = 0; b < n; b += CHUNK) {
            final int begin = b;
            final int end = Math.min(n, b + CHUNK) - 1;
            final int percent = (end + 1) * 100 / n;
            handler.postDelayed(() -> {
                l.onBufferProgress(percent, begin, end, null);
                if (notify) {
                    Bundle buf = new Bundle();
                    buf.putByteArray(SpeechEvent.KEY_EVENT_TTS_BUFFER, Microphone.pcm(text.substring(begin, end + 1)));
                    l.onEvent(SpeechEvent.EVENT_TTS_BUFFER, 0, 0, buf);
                }
                l.onSpeakProgress(percent, begin, end);
            }, (long) b * MS_PER_CHAR);
        }
        handler.postDelayed(() -> {
            speaking = false;
            l.onCompleted(null);
        }, (long) n * MS_PER_CHAR);
        return ErrorCode.SUCCESS;
    }

    /** Stops at once: the rest of the text is dropped and no onCompleted follows. */
    public void stopSpeaking() {
        handler.removeCallbacksAndMessages(null);
        speaking = false;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void destroy() {
        stopSpeaking();
        instance = null;
    }
}
