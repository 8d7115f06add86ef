/*
 * A clip list item reporting data type 5, with ids, title, cover and video URLs, and an array of
 * tag names. buildShowName prefers the tags over the title and builds its text through
 * buildTagName.
 */
package com.netease.prpr.data.bean;

import android.text.TextUtils;

public class CutsBean extends BaseBean {
    private long id;
    private long videoId;
    private String foodId;
    private String title;
    private String cover;
    private String coverUrl;
    private String videoUrl;
    /**
     * Null and empty are both treated as no tags by buildShowName, which then falls back to title.
     */
    private String[] tagNameList;

    public CutsBean() {
        getAdapterInfo().setRcvDataType(5);
    }

    public long getId() {
        return id;
    }

    public long getVideoId() {
        return videoId;
    }

    public String getFoodId() {
        return foodId;
    }

    public String getCover() {
        return cover;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Tag names joined by split, e.g. ["a", "b"] with "|" gives "a|b". No tags gives "".
     */
    public String buildTagName(String split) {
        return tagNameList == null ? "" : TextUtils.join(split, tagNameList);
    }

    /**
     * Hashtag form of the tags, e.g. "#a #b"; the title when there are no tags.
     */
    public String buildShowName() {
        // A single tag ["x"] becomes "#x"; with no tags a null title is returned as null.
        return tagNameList == null || tagNameList.length == 0 ? title : "#" + buildTagName(" #");
    }
}
