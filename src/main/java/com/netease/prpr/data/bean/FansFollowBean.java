/*
 * A page of FansFollowInfoBean items with PageInfoBean paging, adding nothing to PageListBean.
 */
package com.netease.prpr.data.bean;

public class FansFollowBean extends PageListBean<FansFollowInfoBean, PageInfoBean> {
}
