/*
 * Base for list items: each instance owns an AdapterInfo, and subclasses set its data type in
 * their constructors so getDataType can report it.
 */
package com.netease.prpr.data.bean;

import com.netease.prpr.data.AdapterInfo;

public class BaseBean {
    public AdapterInfo adapterInfo = new AdapterInfo();

    public AdapterInfo getAdapterInfo() {
        return adapterInfo;
    }

    public void setAdapterInfo(AdapterInfo adapterInfo) {
        this.adapterInfo = adapterInfo;
    }

    /**
     * Reads through adapterInfo, which is public and settable, so a null put there makes this
     * throw NullPointerException.
     */
    public int getDataType() {
        return adapterInfo.getRcvDataType();
    }
}
