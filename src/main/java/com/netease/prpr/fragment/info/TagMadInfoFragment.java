/*
 * Lists a tag's works of one video type, sorted by a tag the user picks. initView builds four sort
 * tags. A click stores the tag's type in orderType and calls onRefresh. handleLoad then sends
 * targetUserId, videoType, orderType and the page to loadTagWorksByType and parses the result as
 * UserWorkInfo. TagMixInfoFragment changes only videoType, and TagCutInfoFragment replaces both
 * the tags and the request.
 */
package com.netease.prpr.fragment.info;

import android.view.View;

import com.netease.prpr.R;
import com.netease.prpr.adapter.TypeTagAdapter;
import com.netease.prpr.data.bean.SimpleBean;
import com.netease.prpr.data.bean.businessbean.UserWorkInfo;
import com.netease.prpr.fragment.BaseInfoFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.view.flow.FlowLayout;
import com.netease.prpr.view.flow.TagFlowLayout;

/**
 * 此类中的内容由TagMixInfoFragment和TagCutInfoFragment继承
 */
public class TagMadInfoFragment extends BaseInfoFragment {
        /**
         * Protected and set in subclass constructors; TagMixInfoFragment uses 1.
         */
        protected int videoType = 0;
        protected int orderType;

        public TagMadInfoFragment() {
            loadType = LoadType.Mad;
        }

        @Override
        protected void initView(View view) {
            super.initView(view);
            initTable();
        }

        @Override
        protected void initTable() {

            list.add(new SimpleBean(1, getString(R.string.recommend)));
            list.add(new SimpleBean(5, getString(R.string.lick_num)));
            list.add(new SimpleBean(2, getString(R.string.see)));
            list.add(new SimpleBean(3, getString(R.string.newest)));
            final TypeTagAdapter typeTagAdapter = new TypeTagAdapter(getContext(), list);
            tagFlowLayout.setAdapter(typeTagAdapter);
            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // The value comes from the bean, not the position: clicking the second tag
                    // sets orderType to 5.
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
            CommonHttpManager.IJsonObjectParse<UserWorkInfo> build = build(isNext, pageNo, UserWorkInfo.class);
            CommonHttpManager.getInstance().loadTagWorksByType(targetUserId, videoType, orderType, pageNo, build);
            return true;
        }
}
