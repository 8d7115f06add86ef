/*
 * Holds one image URL string, readable only through getImgUrl.
 */
package com.netease.prpr.data.bean;

public class SplashImageUrlBean {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
