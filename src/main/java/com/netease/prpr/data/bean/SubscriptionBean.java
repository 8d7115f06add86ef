package com.netease.prpr.data.bean;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionBean extends PageDataBaseBean {
    private PageInfoBean pageInfo;
    private List<TagBean> dataList;
    private SubRecommendBean subRecommendBean;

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

    public List<TagBean> getDataList() {
        return dataList;
    }

    public SubRecommendBean getSubRecommendBean() {
        return subRecommendBean;
    }
}
