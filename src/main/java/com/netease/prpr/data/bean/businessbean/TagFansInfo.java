package com.netease.prpr.data.bean.businessbean;

import com.netease.prpr.data.bean.BaseBean;
import com.netease.prpr.data.bean.FansFollowInfoBean;
import com.netease.prpr.data.bean.PageDataBaseBean;
import com.netease.prpr.data.bean.PageInfoBean;

import java.util.ArrayList;
import java.util.List;

public class TagFansInfo extends PageDataBaseBean {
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
