/* Stand-in for the iFlytek cloud speech SDK's msc.util.log.DebugLog (not served by Maven Central). */
package com.iflytek.cloud.msc.util.log;

import android.util.Log;

public class DebugLog {
    public static void LogD(String msg) {
        Log.d("MscSpeechLog", msg);
    }
}
