/*
 * Shows the activity_new_fans layout in initWindow, and performs no data loading or view setup.
 */
package com.netease.prpr.activity;

import android.os.Bundle;

import com.netease.prpr.R;

public class NewFansActivity extends BaseFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_new_fans);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }
}
