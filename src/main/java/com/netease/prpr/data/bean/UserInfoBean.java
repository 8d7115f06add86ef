/*
 * Holds an author along with whether the current user follows them; hasFollowed defaults to false.
 */
package com.netease.prpr.data.bean;

public class UserInfoBean {

    private AuthorBean author;
    private boolean hasFollowed;

    public AuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public void setHasFollowed(boolean hasFollowed) {
        this.hasFollowed = hasFollowed;
    }
}
