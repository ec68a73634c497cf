/* Stand-in for the iFlytek private-server speech SDK's RecognizerResult (not served by Maven Central). */
package com.iflytek.aipsdk.asr;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
