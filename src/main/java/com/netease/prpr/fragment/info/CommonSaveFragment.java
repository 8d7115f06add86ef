/*
 * Loads collected videos through the v3 collection endpoint, for the cached login's user when type
 * is 3 or for targetUserId when type is 0, and flags a refresh on play-count update broadcasts.
 */
package com.netease.prpr.fragment.info;

import android.content.IntentFilter;

import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.LoginBean;
import com.netease.prpr.data.bean.UserMadMixBean;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.Constant;

public class CommonSaveFragment extends CommonInfoReceiverFragment {
    protected int videoType = -1;

    public CommonSaveFragment() {
        this.videoType = -1;
    }

    @Override
    public boolean handleLoad(boolean isNext, int pageNo) {

        // The parser is built and stored before the switch, so other types, or type 3 without a
        // cached login, replace build but send no request, and the method still returns true.
        build = build(isNext, pageNo, UserMadMixBean.class);
        switch (type) {
            case 3:
                LoginBean bean = ObjectCacheManager.getInstance().getLoginBean();
                if (bean != null) {
                    CommonHttpManager.getInstance().loadCollectVideoV3(Long.valueOf(bean.getUserId()), pageNo, build);
                }
                break;
            case 0:
                CommonHttpManager.getInstance().loadCollectVideoV3(targetUserId, pageNo, build);
                break;
            default:
                break;
        }
        return true;
    }

    protected CommonHttpManager.AIJsonObjectParse build;

    @Override
    protected void addFilterAction(IntentFilter filter) {
        filter.addAction(Constant.ACTION_UPDATE_DATA_PLAYNUM);
    }

    @Override
    protected boolean containAction(String action) {
        return Constant.ACTION_UPDATE_DATA_PLAYNUM.equals(action);
    }

}
