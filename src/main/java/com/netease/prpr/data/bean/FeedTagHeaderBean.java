/*
 * A dated header item reporting data type 8, the same type HeaderBean sets; its time is turned
 * into a short date string.
 */
package com.netease.prpr.data.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedTagHeaderBean extends BaseBean {
    private long time;

    public FeedTagHeaderBean() {
        getAdapterInfo().setRcvDataType(8);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The day of time as "yy.MM.dd", as the date row shows it.
     */
    public String buildDateString() {
        // SimpleDateFormat uses the device's default time zone, so the same time can print as a
        // different day on devices in different zones.
        return new SimpleDateFormat("yy.MM.dd").format(new Date(time));
    }
}
