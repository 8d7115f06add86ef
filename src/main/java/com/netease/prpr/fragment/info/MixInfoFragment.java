/*
 * Same list as MadInfoFragment, but tagged Mix and requesting works with videoType 1.
 */
package com.netease.prpr.fragment.info;

import com.netease.prpr.fragment.BaseInfoFragment;

/**
 * 混剪视频模块
 * 此类中的内容继承于MadInfoFragment中
 */
public class MixInfoFragment extends MadInfoFragment {
   public MixInfoFragment() {
        loadType = LoadType.Mix;
        videoType = 1;
    }
}
