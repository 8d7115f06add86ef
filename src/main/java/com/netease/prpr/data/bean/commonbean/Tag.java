/*
 * A tag item reporting data type 11, with id, name, cover, description, a tagMark int, three long
 * counts, and subscription and notification flags. Only the two flags have setters, so they are
 * the only state that changes after filling; fansCount is not adjusted when hasSubscribed flips.
 */
package com.netease.prpr.data.bean.commonbean;

import com.netease.prpr.data.bean.BaseBean;

public class Tag extends BaseBean {
    private String tagId;
    private String name;
    private String cover;
    private String desc;
    private int tagMark;
    /**
     * The counts are longs, unlike Food's int counters.
     */
    private long fansCount;
    private long madCount;
    private long mixCount;
    private boolean hasSubscribed;
    private boolean hasNotification;

    public Tag() {
        getAdapterInfo().setRcvDataType(11);
    }

    public String getTagId() {
        return tagId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getDesc() {
        return desc;
    }

    public int getTagMark() {
        return tagMark;
    }

    public long getFansCount() {
        return fansCount;
    }

    public long getMadCount() {
        return madCount;
    }

    public long getMixCount() {
        return mixCount;
    }

    public boolean isHasSubscribed() {
        return hasSubscribed;
    }

    public void setHasSubscribed(boolean hasSubscribed) {
        this.hasSubscribed = hasSubscribed;
    }

    public boolean isHasNotification() {
        return hasNotification;
    }

    public void setHasNotification(boolean hasNotification) {
        this.hasNotification = hasNotification;
    }
}
