/*
 * A comment item reporting data type 203: id, creator User, creation time, content, an approval
 * flag and an approval count. hasApproved and approveCount both have setters, so they are the two
 * fields that can change after filling, and nothing here ties the count to the flag.
 */
package com.netease.prpr.data.bean.commonbean;

import com.netease.prpr.data.bean.BaseBean;

public class Comment extends BaseBean {
    private String id;
    private User creator;
    private long createTime;
    private String content;
    private boolean hasApproved;
    private int approveCount;

    public Comment() {
        getAdapterInfo().setRcvDataType(203);
    }

    public String getId() {
        return id;
    }

    public User getCreator() {
        return creator;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public boolean isHasApproved() {
        return hasApproved;
    }

    public void setHasApproved(boolean hasApproved) {
        this.hasApproved = hasApproved;
    }

    public int getApproveCount() {
        return approveCount;
    }

    public void setApproveCount(int approveCount) {
        this.approveCount = approveCount;
    }
}
