/*
 * One page of feed tags with its PageMore paging info, read both by FeedTagList and through the
 * parent's paged-data methods.
 */
package com.netease.prpr.data.bean.businessbean;

import com.netease.prpr.data.bean.BaseBean;
import com.netease.prpr.data.bean.PageDataBaseBean;
import com.netease.prpr.data.bean.commonbean.FeedTag;
import com.netease.prpr.data.bean.commonbean.PageMore;

import java.util.ArrayList;
import java.util.List;

public class FeedTagPage extends PageDataBaseBean {

    List<FeedTag> dataList;
    PageMore pageInfo;

    public List<FeedTag> getDataList() {
        return dataList;
    }

    public void setDataList(List<FeedTag> dataList) {
        this.dataList = dataList;
    }

    @Override
    public List<BaseBean> getBaseBeanList() {
        // Builds a fresh list on each call, empty when dataList is null, so it never returns null
        // and edits to the result leave dataList unchanged.
        List<BaseBean> baseBeans = new ArrayList<>();
        if (dataList != null) {
            baseBeans.addAll(dataList);
        }
        return baseBeans;
    }

    @Override
    public PageMore getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageMore pageInfo) {
        this.pageInfo = pageInfo;
    }
}
