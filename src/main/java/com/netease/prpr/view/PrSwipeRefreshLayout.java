/*
 * A subclass of the support SwipeRefreshLayout with the context-only and XML-inflation
 * constructors. It overrides no methods, so refresh and touch behavior stay those of the base
 * class.
 */
package com.netease.prpr.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class PrSwipeRefreshLayout extends SwipeRefreshLayout {
    private static final String TAG = PrSwipeRefreshLayout.class.getSimpleName();

    public PrSwipeRefreshLayout(Context context) {
        super(context);
    }

    public PrSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float startX;
    private float startY;
    private boolean mIsVpDragger;
}
