/*
 * A tag entry reporting data type 302, with id, name, cover and a subscription flag; only the flag
 * has a setter, so it is the one field that can change after filling.
 */
package com.netease.prpr.data.bean;

public class GuideBean extends BaseBean {
    private String tagId;
    private String name;
    private String cover;
    private boolean hasSubscribed;

    public GuideBean() {
        getAdapterInfo().setRcvDataType(302);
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

    public boolean isHasSubscribed() {
        return hasSubscribed;
    }

    public void setHasSubscribed(boolean hasSubscribed) {
        this.hasSubscribed = hasSubscribed;
    }
}
