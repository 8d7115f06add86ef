/*
 * Lists like notifications: the same paging flow as the comment list, but requesting message
 * details of kind 2.
 */
package com.netease.prpr.fragment;

import com.netease.prpr.adapter.UserInfoAdapter;
import com.netease.prpr.data.bean.MessageDetailBean;
import com.netease.prpr.net.CommonHttpManager;

public class MessageLikeFragment extends BaseInfoFragment {
    @Override
    public boolean handleLoad(boolean isLoadMore, int pageNo) {
        CommonHttpManager.IJsonObjectParse<MessageDetailBean> objectParse = build(isLoadMore, pageNo, MessageDetailBean.class);
        // Returning true after queuing the request; results arrive through the parser built above.
        CommonHttpManager.getInstance().getMessageDetail(2, pageNo, objectParse);
        return true;
    }

    @Override
    protected void preInitView() {
        adapter = new UserInfoAdapter(getContext(), datas);
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        onRefresh();
    }
}
