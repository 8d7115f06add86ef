/*
 * A page of TagBean items that also carries one SubRecommendBean, null when unset.
 */
package com.netease.prpr.data.bean;

public class SubscriptionBean extends PageListBean<TagBean, PageInfoBean> {
    private SubRecommendBean subRecommendBean;

    public SubRecommendBean getSubRecommendBean() {
        return subRecommendBean;
    }
}
