package com.welvivio.voicecomplaints.contants;

/**
 * URL is not final: code may reassign it at runtime, and readers see the current value.
 */
public class Config {

    /**
     * Portal address, ending in "/". Runs point it at the local stand-in server with the JVM
     * system property portal.url (e.g. -Dportal.url=http://127.0.0.1:8089/).
     */
    public static String URL = System.getProperty("portal.url", Constant.BASE_URL_RELEASE);
}
