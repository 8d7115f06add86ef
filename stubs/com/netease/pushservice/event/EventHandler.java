// Stand-in for the push SDK's EventHandler: receives push events.
package com.netease.pushservice.event;

public interface EventHandler {

    void processEvent(Event event);
}
