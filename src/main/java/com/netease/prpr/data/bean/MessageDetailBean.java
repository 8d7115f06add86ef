/*
 * A page of MessageBean items with PageInfoBean paging, adding nothing to PageListBean.
 */
package com.netease.prpr.data.bean;

public class MessageDetailBean extends PageListBean<MessageBean, PageInfoBean> {
}
