// Stand-in for the push SDK's EventType: what a push event reports.
package com.netease.pushservice.event;

public enum EventType {
    SERVICE_CONNECT, SERVICE_DISCONNECT, REGISTER, BIND_ACCOUNT, CANCEL_BIND
}
