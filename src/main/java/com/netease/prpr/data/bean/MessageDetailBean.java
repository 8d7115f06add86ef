package com.netease.prpr.data.bean;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailBean extends PageDataBaseBean {
    private PageInfoBean pageInfo;
    private List<MessageBean> dataList;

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

    public List<MessageBean> getDataList() {
        return dataList;
    }
}
