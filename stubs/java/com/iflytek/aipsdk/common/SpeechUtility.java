/* Stand-in for the iFlytek private-server speech SDK's SpeechUtility (not served by Maven Central): one per process, params may be null. */
package com.iflytek.aipsdk.common;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
