/*
 * A video list item reporting data type 3, with id, type, name, cover URL, score and a duration
 * already formatted as a string. Every field is read-only here; none has a setter or is set by the
 * constructor.
 */
package com.netease.prpr.data.bean;

public class FocusVideoBean extends BaseBean {
    private long videoId;
    private int type;
    private String videoName;
    private String coverUrl;
    private int score;
    private String durationStr;

    public FocusVideoBean() {
        getAdapterInfo().setRcvDataType(3);
    }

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

    public int getScore() {
        return score;
    }

    public String getDurationStr() {
        return durationStr;
    }
}
