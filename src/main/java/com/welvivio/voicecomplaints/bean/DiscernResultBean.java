package com.welvivio.voicecomplaints.bean;

/**
 * One result of the private-server recognizer: {"result":"..","pgs":1}.
 */
public class DiscernResultBean {

    private String result;
    /**
     * There are no setters; both fields come from parsing. An absent pgs stays 0.
     */
    private int pgs;

    public String getResult() {
        return result;
    }

    public int getPgs() {
        return pgs;
    }
}
