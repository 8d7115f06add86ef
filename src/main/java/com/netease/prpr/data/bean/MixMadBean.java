/*
 * A video item with id, type, name and cover URL; it sets no data type, so getDataType reports
 * AdapterInfo's default 0.
 */
package com.netease.prpr.data.bean;

public class MixMadBean extends BaseBean {
    private long videoId;
    private int type;
    private String videoName;
    private String coverUrl;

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
}
