/*
 * Details for one item: its Food, uploader User, tag list, upload time, intro, the hasLicked and
 * hasCollected flags, and a FollowItemBean as work info. Those two flags are the only fields with
 * setters, so they can change in place after loading while the rest stay as received.
 */
package com.netease.prpr.data.bean;

import com.netease.prpr.data.bean.commonbean.Food;
import com.netease.prpr.data.bean.commonbean.Tag;
import com.netease.prpr.data.bean.commonbean.User;

import java.util.List;

public class PlayMadInfoBean {
    private Food food;
    private User user;
    private List<Tag> tagList;
    /**
     * A boxed Long, so it is null when absent; unboxing it into a long then throws
     * NullPointerException.
     */
    private Long uploadTime;
    private String intro;
    private boolean hasLicked;
    private boolean hasCollected;
    private FollowItemBean workInfo;

    public Food getFood() {
        return food;
    }

    public User getUser() {
        return user;
    }

    public List<Tag> getTagList() {
        return tagList;
    }

    public Long getUploadTime() {
        return uploadTime;
    }

    public String getIntro() {
        return intro;
    }

    public boolean isHasLicked() {
        return hasLicked;
    }

    public void setHasLicked(boolean hasLicked) {
        this.hasLicked = hasLicked;
    }

    public boolean isHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(boolean hasCollected) {
        this.hasCollected = hasCollected;
    }

    public FollowItemBean getWorkInfo() {
        return workInfo;
    }
}
