/*
 * Lists comment notifications by requesting message details of kind 3 one page at a time, showing
 * them with UserInfoAdapter and starting with a refresh once the view is ready.
 */
package com.netease.prpr.fragment;

import com.netease.prpr.adapter.UserInfoAdapter;
import com.netease.prpr.data.bean.MessageDetailBean;
import com.netease.prpr.net.CommonHttpManager;

public class MessageCommentFragment extends BaseInfoFragment {
    @Override
    public boolean handleLoad(boolean isLoadMore, int pageNo) {
        CommonHttpManager.IJsonObjectParse<MessageDetailBean> objectParse = build(isLoadMore, pageNo, MessageDetailBean.class);
        // The first argument picks the message kind; the other message fragments pass 1 and 2.
        CommonHttpManager.getInstance().getMessageDetail(3, pageNo, objectParse);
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
