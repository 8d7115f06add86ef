package com.netease.prpr.printerface;

import android.support.v4.view.ViewPager;

/**
 * Page change listener with empty callbacks, so a user overrides only the ones it needs.
 */
public abstract class MyPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
