/*
 * An empty-state item tagged with data type 202, with public h and colorId fields; colorId starts
 * at -1.
 */
package com.netease.prpr.data.bean.warp;

import com.netease.prpr.data.bean.BaseBean;

/**
 * 描述:显示无关于此的数据
 */

public class NotDataBean extends BaseBean {
    public int h;
    public int colorId = -1;

    public NotDataBean() {
        getAdapterInfo().setRcvDataType(202);
    }
}
