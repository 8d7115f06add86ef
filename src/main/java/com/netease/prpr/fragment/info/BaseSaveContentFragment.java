/*
 * Loads a user's collected videos page by page, picking the endpoint and result type from two
 * fields. type 3 uses the endpoints for the current user, which take no id; any other type loads
 * the collection of targetUserId. videoType 2 selects cut videos parsed as UserCutBean; any other
 * value is passed to the request and parsed as UserMadMixBean.
 */
package com.netease.prpr.fragment.info;

import android.view.View;

import com.netease.prpr.data.bean.UserCutBean;
import com.netease.prpr.data.bean.UserMadMixBean;
import com.netease.prpr.fragment.BaseInfoFragment;
import com.netease.prpr.net.CommonHttpManager;

public class BaseSaveContentFragment extends CommonInfoReceiverFragment {
    protected int videoType = 2;

    public BaseSaveContentFragment() {
        this.videoType = 2;
        this.loadType = BaseInfoFragment.LoadType.Save;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    public boolean handleLoad(boolean isNext, int pageNo) {
        if (build != null) {
        }
        if (type == 3) {
            if (videoType == 2) {
                build = build(isNext, pageNo, UserCutBean.class);
                CommonHttpManager.getInstance().loadMineCollectCutVideo(pageNo, build);
            } else {
                build = build(isNext, pageNo, UserMadMixBean.class);
                CommonHttpManager.getInstance().loadMineCollectVideo(videoType, pageNo, build);
            }
        } else {
            if (videoType == 2) {
                build = build(isNext, pageNo, UserCutBean.class);
                CommonHttpManager.getInstance().loadCollectCutVideo(targetUserId, pageNo, build);
            } else {
                build = build(isNext, pageNo, UserMadMixBean.class);
                CommonHttpManager.getInstance().loadCollectVideo(targetUserId, videoType, pageNo, build);
            }
        }
        return true;
    }

    CommonHttpManager.AIJsonObjectParse build;

}
