/*
 * Empty marker event implementing BaseEvent; it carries no data.
 */
package com.netease.prpr.data.bean.event;

public class LoginEvent implements BaseEvent {
}
