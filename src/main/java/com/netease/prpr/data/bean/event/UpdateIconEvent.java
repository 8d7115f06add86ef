/*
 * A BaseEvent carrying one avatar string, fixed at construction and read back by getAvatar.
 */
package com.netease.prpr.data.bean.event;

public class UpdateIconEvent implements BaseEvent {
    private String avatar;

    public UpdateIconEvent(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
