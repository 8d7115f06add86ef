/*
 * Lists new-follower notifications by requesting message details of kind 1 page by page into a
 * UserInfoAdapter, refreshing once the view is set up.
 */
package com.netease.prpr.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.prpr.adapter.UserInfoAdapter;
import com.netease.prpr.data.bean.MessageDetailBean;
import com.netease.prpr.net.CommonHttpManager;

public class NewFansFragment extends BaseInfoFragment {
    /**
     * Only delegates to the superclass; removing it changes nothing.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean handleLoad(boolean isLoadMore, int pageNo) {
        CommonHttpManager.IJsonObjectParse<MessageDetailBean> objectParse = build(isLoadMore, pageNo, MessageDetailBean.class);
        // Kind 1 here, against 2 and 3 in the like and comment lists.
        CommonHttpManager.getInstance().getMessageDetail(1, pageNo, objectParse);
        return true;
    }

    @Override
    protected void preInitView() {
        adapter = new UserInfoAdapter(getContext(), datas);
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // The first page is fetched through onRefresh right after the base setup completes.
        onRefresh();
    }
}
