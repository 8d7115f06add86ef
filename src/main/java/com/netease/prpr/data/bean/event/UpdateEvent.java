/*
 * An event naming which kind of update happened, together with a timing type and an optional
 * string payload. The constructor sets only the update type; timing starts as NULL and data as
 * null until they are set.
 */
package com.netease.prpr.data.bean.event;

public class UpdateEvent implements BaseEvent {

    /**
     * The only constructor always overwrites this LOGIN initializer, even when it is passed null.
     */
    private UpdateType updateType = UpdateType.LOGIN;
    private UpdateTimeType updateTimeType = UpdateTimeType.NULL;

    public enum UpdateType {
        LOGIN, PLAY_NUM, UP_NUM, LICK, UNLICK
    }

    public enum UpdateTimeType {
        IMMEDIATELY, NULL
    }

    public UpdateEvent(UpdateType updateType) {
        this.updateType = updateType;
    }

    String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }

    public void setUpdateType(UpdateType updateType) {
        this.updateType = updateType;
    }

    public UpdateTimeType getUpdateTimeType() {
        return updateTimeType;
    }

    public void setUpdateTimeType(UpdateTimeType updateTimeType) {
        this.updateTimeType = updateTimeType;
    }
}
