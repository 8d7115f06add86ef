/*
 * A BaseEvent carrying one string, held in a field named avatar and fixed at construction.
 */
package com.netease.prpr.data.bean.event;

public class UpdateMineBgEvent implements BaseEvent {
    private String avatar;

    public UpdateMineBgEvent(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
