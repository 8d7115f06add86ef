/*
 * A page of CutsBean items with plain PageInfo paging.
 */
package com.netease.prpr.data.bean;

import com.netease.prpr.data.bean.commonbean.PageInfo;

public class UserCutBean extends PageListBean<CutsBean, PageInfo> {
}
