/*
 * A user profile: id, nick, avatar, background image, user type, two follow counts, a talent
 * description and a follow flag. nick, avatar, backgroundImg and hasFollowed have setters and can
 * be updated in place, while id, type and counts stay as received. It is not a BaseBean, so it
 * carries no data type.
 */
package com.netease.prpr.data.bean.commonbean;

public class User {
    private String userId;
    private String nick;
    private String avatar;
    private String backgroundImg;
    private int userType;
    private long followedCount;
    private long followCount;
    private String talentDesc;
    /**
     * Changing this through setHasFollowed leaves followedCount and followCount as they were.
     */
    private boolean hasFollowed;

    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public int getUserType() {
        return userType;
    }

    public long getFollowedCount() {
        return followedCount;
    }

    public long getFollowCount() {
        return followCount;
    }

    public String getTalentDesc() {
        return talentDesc;
    }

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public void setHasFollowed(boolean hasFollowed) {
        this.hasFollowed = hasFollowed;
    }
}
