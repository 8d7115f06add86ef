/*
 * Carries one Comment and, as a BaseBean, the inherited adapter information; it has no logic
 * beyond its accessors.
 */
package com.netease.prpr.data.bean.businessbean;

import com.netease.prpr.data.bean.BaseBean;
import com.netease.prpr.data.bean.commonbean.Comment;

public class SendComment extends BaseBean {
    Comment comment;

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
