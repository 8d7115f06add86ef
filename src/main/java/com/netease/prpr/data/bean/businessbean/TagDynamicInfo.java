/*
 * A page of DynamicInfo items with plain PageInfo paging.
 */
package com.netease.prpr.data.bean.businessbean;

import com.netease.prpr.data.bean.PageListBean;
import com.netease.prpr.data.bean.commonbean.PageInfo;

public class TagDynamicInfo extends PageListBean<DynamicInfo, PageInfo> {
}
