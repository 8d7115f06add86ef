/*
 * Saved-video list, videoType 0 at first; the host switches it between 0 and 1.
 */
package com.netease.prpr.fragment.info;

/**
 * MAD收藏视频模块
 */
public class SaveMadFragment extends BaseSaveContentFragment {
   public SaveMadFragment() {
        videoType = 0;
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        onRefresh();
    }

}
