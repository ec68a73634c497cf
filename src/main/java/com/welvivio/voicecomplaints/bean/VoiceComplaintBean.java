package com.welvivio.voicecomplaints.bean;

/**
 * The signed-in user the portal page hands over; appZone is the parentId of the zone tree.
 */
public class VoiceComplaintBean {

    private String id;
    private String name;
    private String appZone;

    /**
     * Parameter order is id, appZone, name, unlike the field order, and swapped arguments still
     * compile.
     */
    public VoiceComplaintBean(String id, String appZone, String name) {
        this.id = id;
        this.appZone = appZone;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAppZone() {
        return appZone;
    }
}
