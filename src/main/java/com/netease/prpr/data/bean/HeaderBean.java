/*
 * A header item with an int id and a name, reporting data type 8.
 */
package com.netease.prpr.data.bean;

public class HeaderBean extends BaseBean {
    public int ivId;
    public String name;

    public HeaderBean() {
        getAdapterInfo().setRcvDataType(8);
    }

    public HeaderBean(int ivId, String name) {
        // Runs the no-arg constructor first, so the data type is set before the two fields.
        this();
        this.ivId = ivId;
        this.name = name;
    }
}
