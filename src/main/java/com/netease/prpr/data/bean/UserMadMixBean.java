package com.netease.prpr.data.bean;

import com.netease.prpr.data.bean.commonbean.Food;
import com.netease.prpr.data.bean.commonbean.PageInfo;

import java.util.ArrayList;
import java.util.List;

public class UserMadMixBean extends PageDataBaseBean {
    private PageInfo pageInfo;
    private List<Food> dataList;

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
