/*
 * Inflates an empty mine layout with no bound views and opens LoginActivity once the view setup
 * finishes.
 */
package com.netease.prpr.fragment;

import android.content.Intent;
import android.view.View;

import com.netease.prpr.R;
import com.netease.prpr.activity.LoginActivity;

public class MineFragment extends CacheFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initWindow(View view) {
    }

    @Override
    protected void preInitView() {

    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void afterInitView() {
        // Runs every time afterInitView runs, so each setup of this view launches another login
        // screen.
        Intent mineIntent = new Intent(getContext(), LoginActivity.class);
        startActivity(mineIntent);
    }
}
