/*
 * Groups the content sections of one response: a single banner Food, lists of Food under mixs,
 * mads and cuts, and a list of Topic. It has no logic, and each field is read and written only
 * through its own accessor pair. No field has a default, so any section that is never set stays
 * null.
 */
package com.netease.prpr.data.bean.businessbean;

import com.netease.prpr.data.bean.commonbean.Food;
import com.netease.prpr.data.bean.commonbean.Topic;

import java.util.List;

public class HomeFound {

    private Food banner;
    private List<Food> mixs;
    private List<Topic> topics;
    private List<Food> mads;
    private List<Food> cuts;

    public Food getBanner() {
        return banner;
    }

    public void setBanner(Food banner) {
        this.banner = banner;
    }

    public List<Food> getMixs() {
        return mixs;
    }

    public void setMixs(List<Food> mixs) {
        this.mixs = mixs;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public List<Food> getMads() {
        return mads;
    }

    public void setMads(List<Food> mads) {
        this.mads = mads;
    }

    public List<Food> getCuts() {
        return cuts;
    }

    public void setCuts(List<Food> cuts) {
        this.cuts = cuts;
    }
}
