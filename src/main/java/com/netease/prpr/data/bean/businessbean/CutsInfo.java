/*
 * Wraps one DynamicInfo as an item; the constructor tags the inherited adapterInfo with data type
 * 5.
 */
package com.netease.prpr.data.bean.businessbean;

import com.netease.prpr.data.bean.BaseBean;

public class CutsInfo extends BaseBean {
    private DynamicInfo cutInfo;

    public CutsInfo() {
        adapterInfo.setRcvDataType(5);
    }

    public DynamicInfo getCutInfo() {
        return cutInfo;
    }

    public void setCutInfo(DynamicInfo cutInfo) {
        this.cutInfo = cutInfo;
    }
}
