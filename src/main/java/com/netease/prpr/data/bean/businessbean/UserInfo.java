/*
 * Wraps a single User, returned as is and null when unset.
 */
package com.netease.prpr.data.bean.businessbean;

import com.netease.prpr.data.bean.commonbean.User;

public class UserInfo {
    private User user;

    public User getUser() {
        return user;
    }
}
