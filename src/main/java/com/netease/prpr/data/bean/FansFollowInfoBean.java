/*
 * A user row reporting data type 18, with id, nick, avatar and a follow flag; only the flag has a
 * setter, so it is the one field that can change after filling.
 */
package com.netease.prpr.data.bean;

public class FansFollowInfoBean extends BaseBean {
    private String userId;
    private String nick;
    private String avatar;
    private boolean hasFollowed;

    public FansFollowInfoBean() {
        getAdapterInfo().setRcvDataType(18);
    }

    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public void setHasFollowed(boolean hasFollowed) {
        this.hasFollowed = hasFollowed;
    }
}
