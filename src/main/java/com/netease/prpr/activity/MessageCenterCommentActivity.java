/*
 * Sets the layout and nothing else: the fragment it declares does the work, so the init hooks are
 * empty.
 */
package com.netease.prpr.activity;

import com.netease.prpr.R;

/**
 * Hosts fragment.MessageCommentFragment (declared in the layout) under a title bar.
 */
public class MessageCenterCommentActivity extends BaseFragmentActivity {

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_message_comment);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }
}
