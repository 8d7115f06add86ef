/*
 * Paged response of the user's subscribed tags, holding page info and the items. getBaseBeanList
 * copies the items into a new BaseBean list for the paging base class.
 */
package com.netease.prpr.data.bean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @function 用户订阅的话题
 */
public class UserTagBean extends PageDataBaseBean {

    private PageInfoBean pageInfo;

    @Override
    public List<BaseBean> getBaseBeanList() {
        // The list is new on each call, but the items are the same objects. A null dataList makes
        // addAll throw a NullPointerException.
        List<BaseBean> baseBeanList=new CopyOnWriteArrayList<>();
        baseBeanList.addAll(getDataList());
        return baseBeanList;
    }

    @Override
    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<UserTagItemBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<UserTagItemBean> dataList) {
        this.dataList = dataList;
    }

    private List<UserTagItemBean> dataList;
}
