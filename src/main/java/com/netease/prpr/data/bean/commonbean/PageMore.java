/*
 * Adds a string cursor and a hasMore flag to PageInfo's page number and count.
 */
package com.netease.prpr.data.bean.commonbean;

public class PageMore extends PageInfo {
    private String cursor;
    private boolean hasMore;

    public String getCursor() {
        return cursor;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
