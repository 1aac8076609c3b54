package com.quatatec.enter.http.request;

/**
 * One analytics event: LoginStateProvider sets event to "login" or "pay", eventName to the login
 * type or "pay", and scene to "success" or "fail".
 */
public class DataProbeEvent {
    public String event;
    public String eventName;
    public String scene;

    public DataProbeEvent(String event, String eventName, String scene) {
        this.event = event;
        this.eventName = eventName;
        this.scene = scene;
    }
}
