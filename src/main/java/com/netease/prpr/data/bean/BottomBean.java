/*
 * A list item with a height and a width that always reports data type 9, set in its constructor.
 */
package com.netease.prpr.data.bean;

public class BottomBean extends BaseBean {
    private int height;
    private int width;

    public BottomBean() {
        getAdapterInfo().setRcvDataType(9);
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }
}
