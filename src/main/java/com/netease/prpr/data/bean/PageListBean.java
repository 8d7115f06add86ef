/*
 * Turns a typed page into the generic form PageDataBaseBean asks for, widening items to BaseBean
 * and paging to PageInfo.
 */
package com.netease.prpr.data.bean;

import com.netease.prpr.data.bean.commonbean.PageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of items as the server sends it: its page info and its data list.
 */
public class PageListBean<T extends BaseBean, P extends PageInfo> extends PageDataBaseBean {
    private P pageInfo;
    private List<T> dataList;

    @Override
    public List<BaseBean> getBaseBeanList() {
        // A fresh list on every call: adding or removing on it never touches dataList, and a null
        // dataList gives an empty list, not null.
        List<BaseBean> baseBeans = new ArrayList<>();
        if (dataList != null) {
            baseBeans.addAll(dataList);
        }
        return baseBeans;
    }

    @Override
    public P getPageInfo() {
        // Covariant return: callers holding a PageListBean get P, callers holding a
        // PageDataBaseBean get PageInfo.
        return pageInfo;
    }

    public List<T> getDataList() {
        return dataList;
    }
}
