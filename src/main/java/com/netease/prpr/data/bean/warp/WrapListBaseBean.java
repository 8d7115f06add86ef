/*
 * Lets a whole list stand as one BaseBean item; the list is stored as passed, not copied, and its
 * data type stays 0.
 */
package com.netease.prpr.data.bean.warp;

import com.netease.prpr.data.bean.BaseBean;

import java.util.List;

public class WrapListBaseBean<T> extends BaseBean {
    private List<T> srcList;

    public WrapListBaseBean(List<T> srcList) {
        this.srcList = srcList;
    }

    public List<T> getSrcList() {
        return srcList;
    }
}
