/*
 * Shows saved items of videoType 2 in a four-column grid, and triggers its first load by calling
 * onRefresh once the view is ready.
 */
package com.netease.prpr.fragment.info;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

/**
 * 粗剪收藏视频模块
 */
public class SaveCutFragment extends BaseSaveContentFragment {
    public SaveCutFragment() {
        videoType = 2;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        recycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        onRefresh();
    }
}
