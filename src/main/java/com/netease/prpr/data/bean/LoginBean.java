/*
 * A login result holding a status, a user id and a token, all read-only with no setters.
 */
package com.netease.prpr.data.bean;

public class LoginBean {
    private int status;
    private String userId;
    private String token;

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
