/*
 * Page number and page count, both read-only ints that read 0 when unset.
 */
package com.netease.prpr.data.bean.commonbean;

public class PageInfo {
    private int pageNo;
    private int pageCount;

    public int getPageNo() {
        return pageNo;
    }

    public int getPageCount() {
        return pageCount;
    }
}
