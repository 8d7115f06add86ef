/*
 * An int type paired with a string, both public fields set by the constructor.
 */
package com.netease.prpr.data.bean;

public class SimpleBean {
    public int type;
    public String string;

    public SimpleBean(int type, String string) {
        this.type = type;
        this.string = string;
    }
}
