/*
 * Marker interface with no methods, implemented by UpdateEvent and TestEvent.
 */
package com.netease.prpr.data.bean.event;

public interface BaseEvent {
}
