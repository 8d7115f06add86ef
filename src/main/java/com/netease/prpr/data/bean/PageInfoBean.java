/*
 * Adds nothing to PageInfo; page number and page count come from the parent.
 */
package com.netease.prpr.data.bean;

import com.netease.prpr.data.bean.commonbean.PageInfo;

public class PageInfoBean extends PageInfo {
}
