/*
 * A video item with id, type, name, cover URL and video URL; it sets no data type, so getDataType
 * reports AdapterInfo's default 0.
 */
package com.netease.prpr.data.bean;

public class FollowItemBean extends BaseBean {
    private long videoId;
    private int type;
    private String videoName;
    private String coverUrl;
    private String videoUrl;

    public long getVideoId() {
        return videoId;
    }

    public int getType() {
        return type;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
