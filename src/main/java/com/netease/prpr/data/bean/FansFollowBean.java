package com.netease.prpr.data.bean;

import java.util.ArrayList;
import java.util.List;

public class FansFollowBean extends PageDataBaseBean {
    private PageInfoBean pageInfo;
    private List<FansFollowInfoBean> dataList;

    @Override
    public List<BaseBean> getBaseBeanList() {
        List<BaseBean> baseBeans = new ArrayList<>();
        if (dataList != null) {
            baseBeans.addAll(dataList);
        }
        return baseBeans;
    }

    @Override
    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public List<FansFollowInfoBean> getDataList() {
        return dataList;
    }
}
