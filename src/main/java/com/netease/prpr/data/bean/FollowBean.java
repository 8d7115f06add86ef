/*
 * Paged response for a follow list, holding page info and the items. It hands the items to the
 * paging base class as a BaseBean list.
 */
package com.netease.prpr.data.bean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @function 关注bean
 */
public class FollowBean extends PageDataBaseBean {
    private PageInfoBean pageInfo;

    @Override
    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<FollowItemBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<FollowItemBean> dataList) {
        this.dataList = dataList;
    }

    private List<FollowItemBean> dataList;

    @Override
    public String toString() {
        return "FollowBean{" +
                "pageInfo=" + pageInfo +
                ", dataList=" + dataList +
                '}';
    }

    @Override
    public List<BaseBean> getBaseBeanList() {
        // Each call builds a new CopyOnWriteArrayList holding the same item objects. A null
        // dataList makes addAll throw a NullPointerException.
        List<BaseBean> baseBeanList = new CopyOnWriteArrayList<>();
        baseBeanList.addAll(getDataList());
        return baseBeanList;
    }
}
