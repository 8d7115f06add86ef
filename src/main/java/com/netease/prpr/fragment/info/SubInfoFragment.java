/*
 * Loads the tags a user subscribes to, page by page, through the v3 subscription endpoint, and
 * flags a refresh when a tag-push-change broadcast arrives.
 */
package com.netease.prpr.fragment.info;

import android.content.IntentFilter;

import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.LoginBean;
import com.netease.prpr.data.bean.businessbean.UserSubscriptionInfo;
import com.netease.prpr.fragment.BaseInfoFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.Constant;

public class SubInfoFragment extends CommonInfoReceiverFragment {
    public SubInfoFragment() {
        loadType = BaseInfoFragment.LoadType.Sub;
    }

    @Override
    public boolean handleLoad(boolean isNext, int pageNo) {
        if (type == 3) {
            LoginBean loginBean = ObjectCacheManager.getInstance().getLoginBean();
            if (loginBean != null)
                loadSubScribeTags(Long.valueOf(loginBean.getUserId()), isNext, pageNo);
        } else {
            loadSubScribeTags(targetUserId, isNext, pageNo);
        }
        return true;
    }

    public void loadSubScribeTags(long targetUserId, boolean isNext, int pageNo) {
        CommonHttpManager.IJsonObjectParse<UserSubscriptionInfo> build = build(isNext, pageNo, UserSubscriptionInfo.class);
        CommonHttpManager.getInstance().loadSubScribeTagsV3(targetUserId, pageNo, build);
    }

    @Override
    protected void addFilterAction(IntentFilter filter) {
        // Only this tag-push-change action is registered and accepted here, unlike the play-count
        // action the other info fragments listen for.
        filter.addAction(Constant.ACTION_UPDATE_INFO_TAG_PUSH_CHANGE);
    }

    @Override
    protected boolean containAction(String action) {
        return Constant.ACTION_UPDATE_INFO_TAG_PUSH_CHANGE.equals(action);
    }

}
