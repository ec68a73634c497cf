/* Stand-in for the iFlytek private-server speech SDK's InitListener (not served by Maven Central). */
package com.iflytek.aipsdk.common;

public interface InitListener {
    void onInit(int code);
}
