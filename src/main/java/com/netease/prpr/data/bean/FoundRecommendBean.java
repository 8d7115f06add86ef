/*
 * Holds a list of TagBean entries named homeTagInfos, null when unset.
 */
package com.netease.prpr.data.bean;

import java.util.List;

public class FoundRecommendBean {
    private List<TagBean> homeTagInfos;

    public List<TagBean> getHomeTagInfos() {
        return homeTagInfos;
    }
}
