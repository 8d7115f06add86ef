/*
 * A ViewPager subclass with only the code and XML constructors; paging works exactly as in
 * ViewPager.
 */
package com.netease.prpr.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the profile and tag pages, below the sticky tab indicator.
 */
public class PrViewPager extends ViewPager {

    public PrViewPager(Context context) {
        super(context);
    }

    public PrViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
