/*
 * Abstract page contract: subclasses expose their items as BaseBean and their paging as PageInfo.
 */
package com.netease.prpr.data.bean;

import com.netease.prpr.data.bean.commonbean.PageInfo;

import java.util.List;

public abstract class PageDataBaseBean extends BaseBean {

    public abstract List<BaseBean> getBaseBeanList();

    public abstract PageInfo getPageInfo();
}
