/*
 * A page of FansFollowInfoBean items with PageInfoBean paging, the same shape as FansFollowBean.
 */
package com.netease.prpr.data.bean.businessbean;

import com.netease.prpr.data.bean.PageListBean;
import com.netease.prpr.data.bean.FansFollowInfoBean;
import com.netease.prpr.data.bean.PageInfoBean;

public class TagFansInfo extends PageListBean<FansFollowInfoBean, PageInfoBean> {
}
