/*
 * Update details: a version string, isForce, a description and a URL, all read-only. isForce is an
 * int, not a boolean, so callers compare it against a number.
 */
package com.netease.prpr.data.bean;

public class VersionUpdateInfoBean {
    private String version;
    private int isForce;
    private String description;
    private String url;

    public String getVersion() {
        return version;
    }

    public int getIsForce() {
        return isForce;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
