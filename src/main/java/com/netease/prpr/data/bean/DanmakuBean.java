/*
 * Holds a status and one barrage entry, reusing DanmakuData.Barrage for its shape.
 */
package com.netease.prpr.data.bean;

public class DanmakuBean {
    private int status;
    private DanmakuData.Barrage barrage;

    public int getStatus() {
        return status;
    }

    public DanmakuData.Barrage getBarrage() {
        return barrage;
    }
}
