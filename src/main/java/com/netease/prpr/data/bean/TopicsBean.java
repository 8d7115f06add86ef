/*
 * A list item with a cover and a URL; it sets no data type, so it reports 0.
 */
package com.netease.prpr.data.bean;

public class TopicsBean extends BaseBean {
    private String cover;
    private String url;

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }
}
