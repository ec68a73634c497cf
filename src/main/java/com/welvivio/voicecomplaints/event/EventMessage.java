package com.welvivio.voicecomplaints.event;

/**
 * EventBus message: a key saying what happened and an optional value.
 */
public class EventMessage {

    private String key;
    private Object value;

    /**
     * value may be null. Its type depends on key, so receivers check the key before casting.
     */
    public EventMessage(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
