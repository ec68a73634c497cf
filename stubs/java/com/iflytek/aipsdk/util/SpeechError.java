/* Stand-in for the iFlytek private-server speech SDK's SpeechError (not served by Maven Central). */
package com.iflytek.aipsdk.util;

public class SpeechError {
    private final int code;

    public SpeechError(int code) {
        this.code = code;
    }

    public String getErrorDescription() {
        return code == 10118 ? "您好像没有说话哦" : "错误码：" + code;
    }
}
