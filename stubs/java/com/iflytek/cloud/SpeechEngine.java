/* Stand-in support for the iFlytek cloud speech SDK (not served by Maven Central): the parameters of an
 * engine and its main-looper handler, on which every callback is delivered. */
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

abstract class SpeechEngine {
    final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> params = new HashMap<>();

    /** "params" sets "k=v,k2=v2" at once, or with null clears all; a null value removes the key. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key)) {
            if (value == null) {
                params.clear();
            } else {
                for (String kv : value.split(",")) {
                    int i = kv.indexOf('=');
                    if (i > 0) {
                        params.put(kv.substring(0, i), kv.substring(i + 1));
                    }
                }
            }
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    long millis(String key, long def) {
        try {
            return (long) Float.parseFloat(params.get(key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    static <T extends SpeechEngine> T created(T engine, final InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return engine;
    }
}
