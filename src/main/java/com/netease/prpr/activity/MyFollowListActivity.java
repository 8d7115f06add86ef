/*
 * Hosts the follow list screen: it only inflates the activity_myfollow_list layout, and leaves its
 * view and data setup hooks empty.
 */
package com.netease.prpr.activity;

import com.netease.prpr.R;

public class MyFollowListActivity extends BaseFragmentActivity {
    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_myfollow_list);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
