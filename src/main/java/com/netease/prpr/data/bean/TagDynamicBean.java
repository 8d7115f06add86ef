/*
 * Paged response of tag activity items, holding page info and the items. getBaseBeanList exposes
 * the items to the paging base class as BaseBean objects.
 */
package com.netease.prpr.data.bean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @function 话题动态
 */
public class TagDynamicBean extends PageDataBaseBean {


    private PageInfoBean pageInfo;

    @Override
    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<TagDynamicItemBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<TagDynamicItemBean> dataList) {
        this.dataList = dataList;
    }

    private List<TagDynamicItemBean> dataList;

    @Override
    public List<BaseBean> getBaseBeanList() {
        // Builds a new list on each call. A null dataList makes addAll throw a
        // NullPointerException.
        List<BaseBean> baseBeen=new CopyOnWriteArrayList<BaseBean>();
        baseBeen.addAll(getDataList());
        return baseBeen;
    }
}
