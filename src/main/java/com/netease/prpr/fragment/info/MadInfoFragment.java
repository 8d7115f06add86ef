/*
 * Lists a user's works of one video type, ordered by a sort tag the user picks. initView builds
 * the tag row. A tag click stores the tag's type in orderType and calls onRefresh. handleLoad then
 * sends videoType, orderType and the page number to CommonHttpManager. It uses the logged-in
 * user's endpoint when type is 3 and targetUserId otherwise. A receiver registered in onCreate and
 * removed in onDestroy calls onRefresh when the play-count update broadcast arrives.
 * MixInfoFragment reuses all of this with a different videoType.
 */
package com.netease.prpr.fragment.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.prpr.R;
import com.netease.prpr.adapter.TypeTagAdapter;
import com.netease.prpr.data.bean.SimpleBean;
import com.netease.prpr.data.bean.UserMadMixBean;
import com.netease.prpr.fragment.BaseInfoFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.Constant;
import com.netease.prpr.view.flow.FlowLayout;
import com.netease.prpr.view.flow.TagFlowLayout;

/**
 * MAD视频模块
 * 此类中的内容由MixInfoFragment继承
 */
public class MadInfoFragment extends BaseInfoFragment {
        /**
         * Package-private so that MixInfoFragment can set it in its constructor; the value here is
         * sent unchanged as the video type in handleLoad.
         */
        int videoType = 0;
        /**
         * Starts at 0, the same value as the first tag, which initTable preselects, so the first
         * load and the highlighted tag agree.
         */
        int orderType;
        private UpdateDataBroadCastReceiver receiver;

        public MadInfoFragment() {
            loadType = LoadType.Mad;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        /**
         * 注册广播接收者，用于接收播放数更新
         */
            receiver = new UpdateDataBroadCastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constant.ACTION_UPDATE_DATA_PLAYNUM);
            getActivity().registerReceiver(receiver, filter);
        }

        @Override
        protected void initView(View view) {
            super.initView(view);
            // Runs after super.initView because it uses the inherited tagFlowLayout and list.
            initTable();
        }

        @Override
        protected void initTable() {
            list.add(new SimpleBean(0, getString(R.string.newest)));
            list.add(new SimpleBean(1, getString(R.string.lick_num)));
            list.add(new SimpleBean(3, getString(R.string.see)));
            final TypeTagAdapter typeTagAdapter = new TypeTagAdapter(getContext(), list);
            tagFlowLayout.setAdapter(typeTagAdapter);
            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Reads the sort value from the bean rather than using position, because the
                    // values 0, 1 and 3 differ from the positions 0, 1 and 2; clicking the third
                    // tag sets orderType to 3.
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
            if (type==3){
                CommonHttpManager.IJsonObjectParse<UserMadMixBean> build = build(isNext, pageNo, UserMadMixBean.class);
                CommonHttpManager.getInstance().loadMineWorksByType(videoType, orderType, pageNo, build);
            }else {
                CommonHttpManager.IJsonObjectParse<UserMadMixBean> build = build(isNext, pageNo, UserMadMixBean.class);
                CommonHttpManager.getInstance().loadWorksByType(targetUserId, videoType, orderType, pageNo, build);
            }
            return true;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            getActivity().unregisterReceiver(receiver);

        }

        class UpdateDataBroadCastReceiver extends BroadcastReceiver{
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Constant.ACTION_UPDATE_DATA_PLAYNUM)){
                    onRefresh();
                }
            }
        }
}
