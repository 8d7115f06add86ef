/*
 * An error item tagged with data type 401; colorId starts at -1.
 */
package com.netease.prpr.data.bean.warp;

import com.netease.prpr.data.bean.BaseBean;

public class ErrorBean extends BaseBean {

    public String des;
    public int colorId = -1;

    public ErrorBean() {
        getAdapterInfo().setRcvDataType(401);
    }


}
