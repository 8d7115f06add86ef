/*
 * Holds a list of barrage entries; each has content, trigger time, type and style, but only
 * content can be read here.
 */
package com.netease.prpr.data.bean;

import java.util.List;

public class DanmakuData {
    private List<Barrage> dataList;

    public List<Barrage> getDataList() {
        return dataList;
    }

    public static class Barrage {
        private String content;
        private long triggerTime;
        private int type;
        private String style;

        public String getContent() {
            return content;
        }
    }
}
