/* Stand-in for the iFlytek cloud speech SDK's SpeechError (not served by Maven Central). */
package com.iflytek.cloud;

public class SpeechError {
    private final int code;

    public SpeechError(int code) {
        this.code = code;
    }

    public String getErrorDescription() {
        return code == ErrorCode.ERROR_NO_SPEECH ? "您好像没有说话哦" : "未知错误";
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getErrorDescription() + "(错误码:" + code + ")" : getErrorDescription();
    }
}
