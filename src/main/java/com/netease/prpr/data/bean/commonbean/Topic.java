/*
 * A cover and a URL, both read-only; the same fields as TopicsBean but with no BaseBean parent.
 */
package com.netease.prpr.data.bean.commonbean;

public class Topic {
    private String cover;
    private String url;

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }
}
