/*
 * Holds a list of banner entries, each a picture URL and an action URL; both levels are only read
 * here, with no setters or constructors.
 */
package com.netease.prpr.data.bean;

import java.util.List;

public class BannerHomeBean {
    /**
     * Null until filled; getDataList hands it back as is, with no empty-list default.
     */
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        private String picUrl;
        private String actionUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public String getActionUrl() {
            return actionUrl;
        }
    }
}
