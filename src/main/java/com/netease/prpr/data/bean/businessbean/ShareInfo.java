/*
 * A mutable pair of a Food and a description; both have setters, so an instance can be built up in
 * code field by field.
 */
package com.netease.prpr.data.bean.businessbean;

import com.netease.prpr.data.bean.commonbean.Food;

public class ShareInfo {
    private Food food;
    private String description;

    public Food getFood() {
        return food;
    }

    public void setFood(Food food) {
        this.food = food;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
