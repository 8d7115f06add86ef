// Stand-in for the push SDK's Event: the outcome of a push service call.
package com.netease.pushservice.event;

public class Event {

    private final EventType type;
    private final boolean success;
    private final String error;

    public Event(EventType type, boolean success, String error) {
        this.type = type;
        this.success = success;
        this.error = error;
    }

    public EventType getType() {
        return type;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }
}
