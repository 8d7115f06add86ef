/*
 * Holds one int, the data type that BaseBean.getDataType reports for every bean built on it.
 */
package com.netease.prpr.data;

public class AdapterInfo {
    private int rcvDataType;

    public int getRcvDataType() {
        return rcvDataType;
    }

    public void setRcvDataType(int rcvDataType) {
        this.rcvDataType = rcvDataType;
    }
}
