package com.welvivio.voicecomplaints.bean;

/**
 * Answer of saveComplaint: code 1 is success, otherwise description says why.
 */
public class SubmitBean {

    /**
     * Any other value is a failure, including 0 when code is absent.
     */
    private int code;
    private String description;

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
