/*
 * A video item reporting data type 12, with id, type, title, cover and stream URLs, four counters,
 * score, duration, creation time and tag names. The four counters have setters so they can be
 * updated in place, while the rest stay as received. buildShowName turns the tags into display
 * text through buildTagName and falls back to the title.
 */
package com.netease.prpr.data.bean.commonbean;

import android.text.TextUtils;

import com.netease.prpr.data.bean.BaseBean;

import java.util.List;

public class Food extends BaseBean {
    private String foodId;
    private int type;
    private String title;
    private String coverUrl;
    private String streamUrl;
    private int playCount;
    private int barrageCount;
    private int lickCount;
    private int commentCount;
    private int score;
    private long duration;
    /**
     * A boxed Long, so it may be null; duration and the counters are primitives and read 0 when
     * unset.
     */
    private Long createTime;
    /**
     * Null and empty both count as no tags for buildShowName; buildTagName maps null to "" and
     * TextUtils.join gives "" for an empty list.
     */
    private List<String> tags;

    public Food() {
        getAdapterInfo().setRcvDataType(12);
    }

    public String getFoodId() {
        return foodId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getBarrageCount() {
        return barrageCount;
    }

    public void setBarrageCount(int barrageCount) {
        this.barrageCount = barrageCount;
    }

    public int getLickCount() {
        return lickCount;
    }

    public void setLickCount(int lickCount) {
        this.lickCount = lickCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getScore() {
        return score;
    }

    public long getDuration() {
        return duration;
    }

    public Long getCreateTime() {
        return createTime;
    }

    /**
     * Tag names joined by split, e.g. ["a", "b"] with " #" gives "a #b". No tags gives "".
     */
    public String buildTagName(String split) {
        return tags == null ? "" : TextUtils.join(split, tags);
    }

    /**
     * Hashtag form of the tags, e.g. "#a #b"; the title when there are no tags.
     */
    public String buildShowName() {
        // One tag ["x"] gives "#x"; with no tags a null title comes back as null.
        return tags == null || tags.isEmpty() ? title : "#" + buildTagName(" #");
    }
}
