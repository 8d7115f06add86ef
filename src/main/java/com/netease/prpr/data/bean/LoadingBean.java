/*
 * A field-less list item whose only job is to report data type 400.
 */
package com.netease.prpr.data.bean;

public class LoadingBean extends BaseBean {

    public LoadingBean() {
        getAdapterInfo().setRcvDataType(400);
    }
}
