/*
 * Keeps one inflated view for the fragment's whole life, and turns three visibility signals,
 * resume, the pager hint and hide or show, into onShowFragment and onHideFragment calls.
 * Subclasses supply getLayoutId and may override the two hooks. The init steps run in the order
 * initWindow, preInitView, initView, afterInitView, so later steps can rely on what earlier ones
 * set up.
 */
package com.netease.prpr.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment whose content view is inflated from getLayoutId once and kept: a later onCreateView
 * (after the view was destroyed, e.g. in a ViewPager) hands back the same view without running
 * initWindow, preInitView, initView and afterInitView again.
 * <p>
 * onShowFragment runs when the fragment becomes visible to the user with its view created: on
 * resume while visible, when a pager makes it the current page, or when it is shown after being
 * hidden. onHideFragment runs when a pager moves away from it or it is hidden.
 */
public abstract class CacheFragment extends BaseFragment {
    private View cacheView;

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // On reuse, cacheView may still sit in its old container; it has to be removed from it
        // first, because adding a view that already has a parent throws IllegalStateException.
        if (cacheView == null) {
            // attachToRoot is false because the framework adds the returned view to container
            // itself; attaching here would add it twice.
            cacheView = inflater.inflate(getLayoutId(), container, false);
            initWindow(cacheView);
            preInitView();
            initView(cacheView);
            afterInitView();
        } else if (cacheView.getParent() != null) {
            ((ViewGroup) cacheView.getParent()).removeView(cacheView);
        }
        return cacheView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both checks are needed: an off-screen pager page is resumed with a false hint, and a
        // hidden fragment is resumed too, and neither is shown.
        if (getUserVisibleHint() && !isHidden()) {
            onShowFragment();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view is resumed, onResume decides.
        if (isResumed()) {
            if (isVisibleToUser) {
                onShowFragment();
            } else {
                onHideFragment();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Changes before resume are ignored, since onResume then checks isHidden itself.
        if (isResumed()) {
            if (hidden) {
                onHideFragment();
            } else {
                onShowFragment();
            }
        }
    }

    /**
     * Empty by default; runs on the main thread from lifecycle callbacks and can run again, for
     * example on every resume while visible, so overrides must tolerate being repeated.
     */
    protected void onShowFragment() {

    }

    /**
     * Empty by default; only a pager hint turning false or the fragment being hidden calls it,
     * never pause or destroy.
     */
    protected void onHideFragment() {

    }
}
