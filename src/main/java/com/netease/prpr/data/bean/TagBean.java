/*
 * One tag's data: its name, id, counts, subscription state, event text and preview videos. The
 * constructor marks every new bean with data type 7, which SubTagAdapterItem compares against 8 to
 * decide whether to show the tag header.
 */
package com.netease.prpr.data.bean;

import java.util.List;

public class TagBean extends BaseBean {

    /**
     * getAdapterInfo must already return an object while the superclass is constructing, or this
     * call fails.
     */
    public TagBean() {
        getAdapterInfo().setRcvDataType(7);
    }

    private String tagName;

    private long tagId;

    private int browseTime;

    /**
     * A boxed Boolean, so it can be null. Unboxing the result of isHasSubscribed in that case
     * throws.
     */
    private Boolean hasSubscribed;

    /**
     * SubTagAdapterItem shows the news text only when this is above zero.
     */
    private int newsCount;

    private String wealthScore;


    /**
     * Passed as is to the horizontal video adapter in SubTagAdapterItem.
     */
    private List<TagVideoBean> homeTagVideos;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public int getBrowseTime() {
        return browseTime;
    }

    public void setBrowseTime(int browseTime) {
        this.browseTime = browseTime;
    }

    public Boolean isHasSubscribed() {
        return hasSubscribed;
    }

    public void setHasSubscribed(Boolean hasSubscribed) {
        this.hasSubscribed = hasSubscribed;
    }

    public int getNewsCount() {
        return newsCount;
    }

    public void setNewsCount(int newsCount) {
        this.newsCount = newsCount;
    }

    public String getWealthScore() {
        return wealthScore;
    }

    public void setWealthScore(String wealthScore) {
        this.wealthScore = wealthScore;
    }

    /**
     * Null or empty hides the event block in SubTagAdapterItem.
     */
    private String bigEventDesc;

    public String getBigEventDesc() {
        return bigEventDesc;
    }

    public void setBigEventDesc(String bigEventDesc) {
        this.bigEventDesc = bigEventDesc;
    }

    public List<TagVideoBean> getHomeTagVideos() {
        return homeTagVideos;
    }

    public void setHomeTagVideos(List<TagVideoBean> homeTagVideos) {
        this.homeTagVideos = homeTagVideos;
    }
}
