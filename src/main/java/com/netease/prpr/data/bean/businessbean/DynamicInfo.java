/*
 * A feed entry reporting data type 14: the posting User, the Food posted, a description, a date
 * and two flags. Only hasLicked and hasCollected have setters, so those flags are the state that
 * changes in place after loading.
 */
package com.netease.prpr.data.bean.businessbean;

import com.netease.prpr.data.bean.BaseBean;
import com.netease.prpr.data.bean.commonbean.Food;
import com.netease.prpr.data.bean.commonbean.User;

public class DynamicInfo extends BaseBean {
    private User user;
    private Food food;
    private String desc;
    /**
     * A primitive long, so a missing value reads as 0 rather than null.
     */
    private long date;
    private boolean hasLicked;
    private boolean hasCollected;

    public DynamicInfo() {
        getAdapterInfo().setRcvDataType(14);
    }

    public User getUser() {
        return user;
    }

    public Food getFood() {
        return food;
    }

    public String getDesc() {
        return desc;
    }

    public long getDate() {
        return date;
    }

    public boolean isHasLicked() {
        return hasLicked;
    }

    public void setHasLicked(boolean hasLicked) {
        this.hasLicked = hasLicked;
    }

    public boolean isHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(boolean hasCollected) {
        this.hasCollected = hasCollected;
    }
}
