/*
 * A BaseEvent carrying one nick string, fixed at construction and read back by getNick.
 */
package com.netease.prpr.data.bean.event;

public class UpdateNickEvent implements BaseEvent {
    private String nick;

    public UpdateNickEvent(String nick) {
        this.nick = nick;
    }

    public String getNick() {
        return nick;
    }
}
