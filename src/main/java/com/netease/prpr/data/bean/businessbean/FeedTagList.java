/*
 * A feed tag page plus a news count, where each of the three paging getters delegates to tagFeed.
 * While tagFeed is null, each of them returns null. Otherwise a page with no tags gives an empty
 * base-bean list but a null data list, because FeedTagPage builds a new list only for the former.
 */
package com.netease.prpr.data.bean.businessbean;

import com.netease.prpr.data.bean.BaseBean;
import com.netease.prpr.data.bean.PageDataBaseBean;
import com.netease.prpr.data.bean.commonbean.FeedTag;
import com.netease.prpr.data.bean.commonbean.PageMore;

import java.util.List;

public class FeedTagList extends PageDataBaseBean {

    FeedTagPage tagFeed;
    int newsCount;

    public FeedTagPage getTagFeed() {
        return tagFeed;
    }

    public void setTagFeed(FeedTagPage tagFeed) {
        this.tagFeed = tagFeed;
    }

    public int getNewsCount() {
        return newsCount;
    }

    public void setNewsCount(int newsCount) {
        this.newsCount = newsCount;
    }

    @Override
    public List<BaseBean> getBaseBeanList() {
        return tagFeed == null ? null : tagFeed.getBaseBeanList();
    }

    @Override
    public PageMore getPageInfo() {
        return tagFeed == null ? null : tagFeed.getPageInfo();

    }

    public List<FeedTag> getDataList() {
        return tagFeed == null ? null : tagFeed.getDataList();
    }
}
