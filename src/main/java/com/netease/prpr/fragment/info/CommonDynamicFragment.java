/*
 * Loads recent activity page by page for a tag, the cached login's user or another user, chosen by
 * type, and flags itself for refresh when a play-count update broadcast arrives.
 */
package com.netease.prpr.fragment.info;

import android.content.IntentFilter;

import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.LoginBean;
import com.netease.prpr.data.bean.businessbean.HomeFollow;
import com.netease.prpr.data.bean.businessbean.TagDynamicInfo;
import com.netease.prpr.fragment.BaseInfoFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.Constant;

public class CommonDynamicFragment extends CommonInfoReceiverFragment {

    public CommonDynamicFragment() {
        loadType = BaseInfoFragment.LoadType.Follow;
    }

    @Override
    public boolean handleLoad(boolean isNext, int pageNo) {
        LoginBean loginBean = ObjectCacheManager.getInstance().getLoginBean();
        if (type == 2) {
            loadTagRecentWorks(targetUserId, isNext, pageNo);
        } else if (type == 3) {
            if (loginBean != null)
                loadUserRecentWorks(Long.valueOf(loginBean.getUserId()), isNext, pageNo);
        } else {
            loadUserRecentWorks(targetUserId, isNext, pageNo);
        }
        return true;
    }

    /**
     * Parses the response as HomeFollow, while the tag variant below uses TagDynamicInfo; both
     * pass the same page number to build and to the request.
     */
    public void loadUserRecentWorks(long targetUserId, boolean isNext, int pageNo) {
        CommonHttpManager.IJsonObjectParse<HomeFollow> build = build(isNext, pageNo, HomeFollow.class);
        CommonHttpManager.getInstance().loadRecentWorks(targetUserId, pageNo, build);
    }


    public void loadTagRecentWorks(long targetUserId, boolean isNext, int pageNo) {
        CommonHttpManager.IJsonObjectParse<TagDynamicInfo> build = build(isNext, pageNo, TagDynamicInfo.class);
        CommonHttpManager.getInstance().loadTagDynamic(targetUserId, pageNo, build);
    }

    @Override
    protected void addFilterAction(IntentFilter filter) {
        // The filter and containAction name the same action, so any broadcast this receiver gets
        // sets needRefresh to true.
        filter.addAction(Constant.ACTION_UPDATE_DATA_PLAYNUM);
    }

    @Override
    protected boolean containAction(String action) {
        return Constant.ACTION_UPDATE_DATA_PLAYNUM.equals(action);
    }

}
