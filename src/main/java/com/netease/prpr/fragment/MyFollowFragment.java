/*
 * Loads pages of a user's follow list and shows each entry through UserInfoAdapter, using the list
 * machinery of its base fragment.
 */
package com.netease.prpr.fragment;

import com.netease.prpr.adapter.UserInfoAdapter;
import com.netease.prpr.data.bean.FansFollowBean;
import com.netease.prpr.net.CommonHttpManager;

public class MyFollowFragment extends BaseInfoFragment {


    @Override
    public boolean handleLoad(boolean isNext, int page) {
        // The user id comes from the hosting activity's targetUserId intent extra, and is 0 when
        // the extra is missing.
        long targetUserId = getActivity().getIntent().getLongExtra("targetUserId", 0);
        CommonHttpManager.IJsonObjectParse<FansFollowBean> callback = build(isNext, page, FansFollowBean.class);

        CommonHttpManager.getInstance().getFollowListData(targetUserId, page, callback);
        // Returns true as soon as the request is sent; the page's result arrives later through the
        // callback built above.
        return true;
    }

    @Override
    protected void preInitView() {
        adapter = new UserInfoAdapter(getContext(), datas);
    }
}
