/* Stand-in for the microphone and the iFlytek speech cloud (not served by Maven Central): tests say
 * sentences here as text, and the listening recognizer (cloud or private-server stand-in) hears them. */
package com.iflytek.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Microphone {
    /** A recognizer that is listening. */
    public interface Ear {
        void hear(String sentence);
    }

    private static final List<String> waiting = new ArrayList<>();
    private static Ear ear;

    private Microphone() {
    }

    /** What the user says, one string per sentence: heard now by the listening recognizer, else by the next one to start. */
    public static void say(String... sentences) {
        Ear e;
        synchronized (Microphone.class) {
            e = ear;
            if (e == null) {
                waiting.addAll(Arrays.asList(sentences));
                return;
            }
        }
        for (String s : sentences) {
            e.hear(s);
        }
    }

    /** For the recognizers: e listens from now on; returns the sentences said while nobody listened. */
    public static synchronized List<String> listen(Ear e) {
        ear = e;
        List<String> said = new ArrayList<>(waiting);
        waiting.clear();
        return said;
    }

    /** For the recognizers: e stops listening. */
    public static synchronized void release(Ear e) {
        if (ear == e) {
            ear = null;
        }
    }

    /** 16-bit mono PCM for text: 160 samples of a tone per character, pitch from the character. */
    public static byte[] pcm(String text) {
        byte[] b = new byte[text.length() * 320];
        for (int c = 0; c < text.length(); c++) {
            double f = 200 + text.charAt(c) % 600;
            for (int i = 0; i < 160; i++) {
                int v = (int) (16000 * Math.sin(2 * Math.PI * f * i / 16000));
                int p = c * 320 + i * 2;
                b[p] = (byte) v;
                b[p + 1] = (byte) (v >> 8);
            }
        }
        return b;
    }

    /** Volume 0..30 of 16-bit little-endian PCM, from its mean amplitude. */
    public static int level(byte[] b, int off, int len) {
        long sum = 0;
        int n = len / 2;
        for (int i = 0; i < n; i++) {
            sum += Math.abs((short) ((b[off + 2 * i] & 0xff) | (b[off + 2 * i + 1] << 8)));
        }
        return n == 0 ? 0 : (int) (sum / n * 30 / 32768);
    }
}
