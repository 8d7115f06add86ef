/*
 * Holds the recommended tags for the subscription page; the list is null until set.
 */
package com.netease.prpr.data.bean;

import java.util.List;

public class SubRecommendBean {

    private List<TagBean> homeTagInfos;

    public List<TagBean> getHomeTagInfos() {
        return homeTagInfos;
    }

    public void setHomeTagInfos(List<TagBean> homeTagInfos) {
        this.homeTagInfos = homeTagInfos;
    }
}
