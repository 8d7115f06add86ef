/*
 * Lists the activity feed for a tag: handleLoad asks CommonHttpManager.loadTagDynamic for one
 * page, passing targetUserId, and parses it as TagDynamicInfo through the inherited build helper.
 * A receiver registered in onCreate and removed in onDestroy listens for five update broadcasts
 * covering play, like, unlike, collect and uncollect counts. Each of them triggers onRefresh, so
 * the shown numbers are fetched again. The fragment is marked with the Follow load type, like the
 * user feed.
 */
package com.netease.prpr.fragment.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.prpr.data.bean.businessbean.TagDynamicInfo;
import com.netease.prpr.fragment.BaseInfoFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.Constant;

/**
 * 动态模块
 */
public class TagDynamicInfoFragment extends BaseInfoFragment {
        private UpdateDataBroadCastReceiver receiver;
        private int pageNo;
        private boolean isNext;

        public TagDynamicInfoFragment() {
            loadType = LoadType.Follow;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        /**
         * 注册广播接收者，用于接收播放、点赞、收藏数据的更新
         */
            receiver = new UpdateDataBroadCastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constant.ACTION_UPDATE_DATA_PLAYNUM);
            filter.addAction(Constant.ACTION_UPDATE_DATA_LIKENUM);
            filter.addAction(Constant.ACTION_UPDATE_DATA_UNLIKENUM);
            filter.addAction(Constant.ACTION_UPDATE_DATA_COLLOCTION);
            filter.addAction(Constant.ACTION_UPDATE_DATA_UNCOLLOCTION);
            getActivity().registerReceiver(receiver, filter);
        }


        @Override
        public boolean handleLoad(boolean isNext, int pageNo) {
            this.isNext = isNext;
            this.pageNo = pageNo;
            CommonHttpManager.IJsonObjectParse<TagDynamicInfo> build = build(isNext, pageNo, TagDynamicInfo.class);
            CommonHttpManager.getInstance().loadTagDynamic(targetUserId, pageNo, build);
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
                }else if (intent.getAction().equals(Constant.ACTION_UPDATE_DATA_LIKENUM)){
                    onRefresh();
                } else if (intent.getAction().equals(Constant.ACTION_UPDATE_DATA_UNLIKENUM)){
                    onRefresh();
                }else if (intent.getAction().equals(Constant.ACTION_UPDATE_DATA_COLLOCTION)){
                    onRefresh();
                }else if (intent.getAction().equals(Constant.ACTION_UPDATE_DATA_UNCOLLOCTION)){
                    onRefresh();
                }
            }
        }
}
