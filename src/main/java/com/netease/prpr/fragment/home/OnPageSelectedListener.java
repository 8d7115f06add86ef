/*
 * Callback that hands a fragment the index of the page just selected.
 */
package com.netease.prpr.fragment.home;

public interface OnPageSelectedListener {
    public void onPageSelected(int position);
}
