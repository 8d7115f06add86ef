/*
 * Single-method callback; implementers receive the position as a plain int.
 */
package com.netease.prpr.printerface;

/**
 * 页面选中后得到选中的item的pos
 */
public interface OnPageSelectedListener {

    public void onPageSelected(int pos);
}
