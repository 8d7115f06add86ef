/*
 * Holds a list of tag entries, each with an id, name, cover, description, works count and a
 * subscription flag. Only hasSubscribed has a setter, so code holding an entry can flip that flag
 * in place while every other field stays as received.
 */
package com.netease.prpr.data.bean;

import java.util.List;

public class CircleHomeListBean {
    /**
     * Null until filled; getDataList returns it unchanged, with no empty-list default.
     */
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        private String tagId;
        private String name;
        private String cover;
        private String desc;
        private int worksCount;
        private boolean hasSubscribed;

        public String getTagId() {
            return tagId;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getDesc() {
            return desc;
        }

        public int getWorksCount() {
            return worksCount;
        }

        public boolean isHasSubscribed() {
            return hasSubscribed;
        }

        public void setHasSubscribed(boolean hasSubscribed) {
            this.hasSubscribed = hasSubscribed;
        }
    }
}
