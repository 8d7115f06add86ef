/*
 * Sets the layout and nothing else: the list comes from the fragment it declares, so the init
 * hooks are empty.
 */
package com.netease.prpr.activity;

import com.netease.prpr.R;

/**
 * Hosts fragment.MessageLikeFragment (declared in the layout) under a title bar.
 */
public class MessageCenterLikeActivity extends BaseFragmentActivity {

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_message_like);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }
}
