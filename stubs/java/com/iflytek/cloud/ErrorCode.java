/* Stand-in for the iFlytek cloud speech SDK's ErrorCode (not served by Maven Central). */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_EMPTY_TEXT = 10109;
    public static final int ERROR_NO_SPEECH = 10118;
    public static final int ERROR_ENGINE_BUSY = 10132;
}
