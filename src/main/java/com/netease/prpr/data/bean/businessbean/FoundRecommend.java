/*
 * A plain holder for one list of tags, with only a getter and setter for it.
 */
package com.netease.prpr.data.bean.businessbean;

import com.netease.prpr.data.bean.commonbean.Tag;

import java.util.List;

public class FoundRecommend {
    List<Tag> tagInfos;

    public List<Tag> getTagInfos() {
        return tagInfos;
    }

    public void setTagInfos(List<Tag> tagInfos) {
        this.tagInfos = tagInfos;
    }
}
