/*
 * Lists a tag's cut videos in a four-column grid, ordered by one of two sort tags. It inherits the
 * tag-click flow of TagMadInfoFragment, which stores the clicked type in orderType and calls
 * onRefresh. It replaces the tag set and the request: handleLoad calls loadTagVideosByType with
 * targetUserId, orderType and the page, and ignores videoType.
 */
package com.netease.prpr.fragment.info;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.netease.prpr.R;
import com.netease.prpr.adapter.TypeTagAdapter;
import com.netease.prpr.common.image.PicassoScrollListener;
import com.netease.prpr.data.bean.SimpleBean;
import com.netease.prpr.data.bean.UserCutBean;
import com.netease.prpr.fragment.BaseInfoFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.view.flow.FlowLayout;
import com.netease.prpr.view.flow.TagFlowLayout;

/**
 * 粗剪视频模块
 * 此类继承于TagMadInfoFragment
 */
public class TagCutInfoFragment extends TagMadInfoFragment {

        public TagCutInfoFragment() {
            loadType = LoadType.Cut;
        }

        @Override
        protected void initView(View view) {
            // super.initView already calls this class's initTable, so the tags are built before
            // the grid and the image scroll listener are set here.
            super.initView(view);
            recycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            recycler.addOnScrollListener(new PicassoScrollListener(getContext()));
        }

    @Override
    protected void initTable() {
        list.add(new SimpleBean(1, getString(R.string.mostUsed)));
        list.add(new SimpleBean(2, getString(R.string.newest)));
        final TypeTagAdapter typeTagAdapter = new TypeTagAdapter(getContext(), list);
        tagFlowLayout.setAdapter(typeTagAdapter);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Picks the value from the bean, so the first tag gives orderType 1 and the second
                // gives 2.
                SimpleBean simpleBean = list.get(position);
                orderType = simpleBean.type;
                onRefresh();
                return false;
            }
        });
        typeTagAdapter.setSelectedList(new int[]{0});
    }

    @Override
    public boolean handleLoad(boolean isNext, int pageNo) {
        CommonHttpManager.IJsonObjectParse<UserCutBean> build = build(isNext, pageNo, UserCutBean.class);
        CommonHttpManager.getInstance().loadTagVideosByType(targetUserId, orderType, pageNo, build);
        return true;
    }
}
