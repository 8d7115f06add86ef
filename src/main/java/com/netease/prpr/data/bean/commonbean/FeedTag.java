/*
 * A feed item reporting data type 301 that groups a Tag with a list of Food, a newCount and a
 * boxed Long date.
 */
package com.netease.prpr.data.bean.commonbean;

import com.netease.prpr.data.bean.BaseBean;

import java.util.List;

public class FeedTag extends BaseBean {
    private Tag tag;
    private List<Food> foodList;
    private int newCount;
    /**
     * Boxed, so null when absent; unboxing a null into a long throws NullPointerException.
     */
    private Long date;

    public FeedTag() {
        getAdapterInfo().setRcvDataType(301);
    }

    public Tag getTag() {
        return tag;
    }

    public List<Food> getFoodList() {
        return foodList;
    }

    public int getNewCount() {
        return newCount;
    }

    public Long getDate() {
        return date;
    }
}
