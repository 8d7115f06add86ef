package com.netease.prpr.data.bean.businessbean;

import com.netease.prpr.data.bean.BaseBean;
import com.netease.prpr.data.bean.PageDataBaseBean;
import com.netease.prpr.data.bean.commonbean.PageInfo;
import com.netease.prpr.data.bean.commonbean.Tag;

import java.util.ArrayList;
import java.util.List;

public class UserSubscriptionInfo extends PageDataBaseBean {
    private PageInfo pageInfo;
    private List<Tag> dataList;

    @Override
    public List<BaseBean> getBaseBeanList() {
        List<BaseBean> baseBeans = new ArrayList<>();
        if (dataList != null) {
            baseBeans.addAll(dataList);
        }
        return baseBeans;
    }

    @Override
    public PageInfo getPageInfo() {
        return pageInfo;
    }
}
