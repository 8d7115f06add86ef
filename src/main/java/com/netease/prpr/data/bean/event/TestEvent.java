/*
 * An event with no fields or behavior, told apart only by its type.
 */
package com.netease.prpr.data.bean.event;

public class TestEvent implements BaseEvent {
}
