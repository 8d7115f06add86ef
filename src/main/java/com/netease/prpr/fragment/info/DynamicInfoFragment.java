/*
 * Lists recent works on a user profile: handleLoad asks CommonHttpManager.loadRecentWorks for one
 * page and parses the result as HomeFollow through the inherited build helper. A receiver
 * registered in onCreate and removed in onDestroy listens for the nickname-update broadcast and
 * calls onRefresh, so the list is fetched again after a name change. The register and unregister
 * calls both go through getActivity() and must stay paired in these two lifecycle methods.
 */
package com.netease.prpr.fragment.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.businessbean.HomeFollow;
import com.netease.prpr.fragment.BaseInfoFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.Constant;

/**
 * 动态模块
 */
public class DynamicInfoFragment extends BaseInfoFragment {
        private UpdateDataBroadCastReceiver receiver;
        private int pageNo;
        private boolean isNext;

        /**
         * Marks this fragment as the Follow kind of list for the base class before any lifecycle
         * call runs.
         */
        public DynamicInfoFragment() {
            loadType = LoadType.Follow;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        /**
         * 注册广播接收者，用于接收昵称更新
         */
            receiver = new UpdateDataBroadCastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constant.ACTION_UPDATE_NICKNAME);
            getActivity().registerReceiver(receiver, filter);
        }

        @Override
        public boolean handleLoad(boolean isNext, int pageNo) {
            this.isNext = isNext;
            this.pageNo = pageNo;
            // Type 3 loads the works of the logged-in user; every other type loads the works of
            // targetUserId. Both branches parse into HomeFollow.
            if (type==3){
                CommonHttpManager.IJsonObjectParse<HomeFollow> build = build(isNext, pageNo, HomeFollow.class);
                CommonHttpManager.getInstance().loadRecentWorks(Long.valueOf(ObjectCacheManager.getInstance().getLoginBean().getUserId()), pageNo, build);
            }else {
                CommonHttpManager.IJsonObjectParse<HomeFollow> build = build(isNext, pageNo, HomeFollow.class);
                CommonHttpManager.getInstance().loadRecentWorks(targetUserId, pageNo, build);
            }
            // Returns true on both branches once the request has been handed to CommonHttpManager.
            return true;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            getActivity().unregisterReceiver(receiver);

        }

        /**
         * Reacts only to the nickname-update action, the one action in the filter registered in
         * onCreate, and answers it with onRefresh.
         */
        class UpdateDataBroadCastReceiver extends BroadcastReceiver{
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Constant.ACTION_UPDATE_NICKNAME)){
                    onRefresh();
                }
            }
        }
}
