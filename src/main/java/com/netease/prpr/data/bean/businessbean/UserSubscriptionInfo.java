/*
 * A page of Tag items with plain PageInfo paging; each Tag reports data type 11.
 */
package com.netease.prpr.data.bean.businessbean;

import com.netease.prpr.data.bean.PageListBean;
import com.netease.prpr.data.bean.commonbean.PageInfo;
import com.netease.prpr.data.bean.commonbean.Tag;

public class UserSubscriptionInfo extends PageListBean<Tag, PageInfo> {
}
