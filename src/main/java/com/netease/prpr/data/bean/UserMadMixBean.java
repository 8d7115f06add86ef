/*
 * A page of Food items with plain PageInfo paging, adding nothing to PageListBean.
 */
package com.netease.prpr.data.bean;

import com.netease.prpr.data.bean.commonbean.Food;
import com.netease.prpr.data.bean.commonbean.PageInfo;

public class UserMadMixBean extends PageListBean<Food, PageInfo> {
}
