/*
 * Shares one paged list between a user's follow list, a user's fans list and a tag's fans list,
 * choosing the request from the host activity's intent extras on every page load.
 */
package com.netease.prpr.fragment;

import com.netease.prpr.adapter.UserInfoAdapter;
import com.netease.prpr.data.bean.FansFollowBean;
import com.netease.prpr.data.bean.businessbean.TagFansInfo;
import com.netease.prpr.net.CommonHttpManager;

public class MyFansFragment extends BaseInfoFragment {
    @Override
    public boolean handleLoad(boolean isLoadMore, int pageNo) {
        // Missing extras read as 0, which selects the tag branch below.
        long targetUserId = getActivity().getIntent().getLongExtra("targetUserId", 0);
        long tagId = getActivity().getIntent().getLongExtra("tagId", 0);
        long tag = getActivity().getIntent().getLongExtra("tag", 0);
        // A nonzero user id wins over tagId; for example targetUserId=42 with tag=0 loads that
        // user's fans.
        if (targetUserId != 0) {
            //关注列表和粉丝列表共用该fragment，
            CommonHttpManager.IJsonObjectParse<FansFollowBean> objectParse =
                    build(isLoadMore, pageNo, FansFollowBean.class);
            // Only tag == 1 selects the follow list; any other value, including the default 0,
            // loads fans.
            if (tag == 1) {
                CommonHttpManager.getInstance().getFollowListData(targetUserId, pageNo, objectParse);
            } else {
                CommonHttpManager.getInstance().getFansListData(targetUserId, pageNo, objectParse);
            }
        } else {
            CommonHttpManager.IJsonObjectParse<TagFansInfo> objectParse =
                    build(isLoadMore, pageNo, TagFansInfo.class);
            // Parses TagFansInfo rather than FansFollowBean, since the tag endpoint returns a
            // different shape.
            CommonHttpManager.getInstance().getTagListData(tagId, pageNo, objectParse);
        }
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
