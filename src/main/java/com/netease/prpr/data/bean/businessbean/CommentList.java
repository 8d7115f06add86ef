/*
 * Holds one page of comments: a paged list of normal comments and a separate list of hot comments.
 * Only the normal ones are exposed through the paging methods of its parent. Both getBaseBeanList
 * and getPageInfo read through normalComments, so the hot comments are reached only through their
 * own getter.
 */
package com.netease.prpr.data.bean.businessbean;

import com.netease.prpr.data.bean.BaseBean;
import com.netease.prpr.data.bean.PageDataBaseBean;
import com.netease.prpr.data.bean.commonbean.Comment;
import com.netease.prpr.data.bean.commonbean.PageInfo;

import java.util.ArrayList;
import java.util.List;

public class CommentList extends PageDataBaseBean {
    public static class NormalCommentsBean {
        private PageInfo pageInfo;
        private List<Comment> dataList;

        public PageInfo getPageInfo() {
            return pageInfo;
        }

        public void setPageInfo(PageInfo pageInfo) {
            this.pageInfo = pageInfo;
        }

        public List<Comment> getDataList() {
            return dataList;
        }

        public void setDataList(List<Comment> dataList) {
            this.dataList = dataList;
        }
    }

    private NormalCommentsBean normalComments;
    List<Comment> hotComments;

    public List<Comment> getHotComments() {
        return hotComments;
    }

    public void setHotComments(List<Comment> hotComments) {
        this.hotComments = hotComments;
    }

    @Override
    public List<BaseBean> getBaseBeanList() {
        List<BaseBean> baseBeans;
        // A missing normalComments gives null, while a present one with no dataList gives a new
        // empty list, so callers see the two cases differently.
        if (normalComments == null) {
            baseBeans = null;
        } else {
            List<Comment> comments = normalComments.getDataList();
            baseBeans = new ArrayList<>();
            if (comments != null) {
                baseBeans.addAll(comments);
            }
        }
        return baseBeans;
    }

    @Override
    public PageInfo getPageInfo() {
        return normalComments == null ? null : normalComments.getPageInfo();
    }

    public void setPageInfo(PageInfo pageInfo) {
        // With no normalComments holder, the page info has nowhere to be stored and is dropped.
        if (normalComments != null )
            normalComments.setPageInfo(pageInfo);
    }

    public NormalCommentsBean getNormalComments() {
        return normalComments;
    }

    public void setNormalComments(NormalCommentsBean normalComments) {
        this.normalComments = normalComments;
    }
}
