/*
 * Three read-only unread counts, fansNum, likeNum and commentNum, each 0 when unset.
 */
package com.netease.prpr.data.bean;

public class UnReadNumBean {
    private int fansNum;
    private int likeNum;
    private int commentNum;

    public int getFansNum() {
        return fansNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }
}
