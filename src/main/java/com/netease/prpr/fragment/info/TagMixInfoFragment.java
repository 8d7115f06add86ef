/*
 * Tag works list as in TagMadInfoFragment, but tagged Mix and requesting videoType 1.
 */
package com.netease.prpr.fragment.info;

import com.netease.prpr.fragment.BaseInfoFragment;

/**
 * 混剪视频模块
 * 此类中的内容继承于TagMadInfoFragment中
 */
public class TagMixInfoFragment extends TagMadInfoFragment {
   public TagMixInfoFragment() {
        loadType = LoadType.Mix;
        videoType = 1;
    }
}
