/* Stand-in for the iFlytek cloud speech SDK's SpeechError (not served by Maven Central). */
package com.iflytek.cloud;

public class SpeechError {
    private final int code;

    public SpeechError(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorDescription() {
        switch (code) {
            case ErrorCode.ERROR_NO_SPEECH:
                return "您好像没有说话哦";
            case ErrorCode.ERROR_EMPTY_TEXT:
                return "文本为空";
            case ErrorCode.ERROR_ENGINE_BUSY:
                return "引擎忙";
            default:
                return "未知错误";
        }
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getErrorDescription() + "(错误码:" + code + ")" : getErrorDescription();
    }
}
