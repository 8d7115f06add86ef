/*
 * A page of GuideBean items with its PageMore paging info. Unlike the paged holders beside it, it
 * does not extend PageDataBaseBean and offers no base-bean list view.
 */
package com.netease.prpr.data.bean.businessbean;

import com.netease.prpr.data.bean.GuideBean;
import com.netease.prpr.data.bean.commonbean.PageMore;

import java.util.List;

public class GuideList {


    List<GuideBean> dataList;
    PageMore pageInfo;

    public List<GuideBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<GuideBean> dataList) {
        this.dataList = dataList;
    }

    public PageMore getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageMore pageInfo) {
        this.pageInfo = pageInfo;
    }
}
