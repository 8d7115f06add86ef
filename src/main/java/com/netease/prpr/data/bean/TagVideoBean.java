/*
 * A video item with id, type, name and cover; it sets no data type, so getDataType reports 0.
 */
package com.netease.prpr.data.bean;

public class TagVideoBean extends BaseBean {
    private long videoId;
    private int type;
    private String videoName;
    private String cover;

    public long getVideoId() {
        return videoId;
    }

    public int getType() {
        return type;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getCover() {
        return cover;
    }
}
