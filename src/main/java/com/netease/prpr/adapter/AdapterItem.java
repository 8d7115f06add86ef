/*
 * Contract for one list row: it gives a layout id, binds and prepares views, fills them from a
 * model and position, and hears attach and detach.
 */
package com.netease.prpr.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;

public interface AdapterItem<T> {
    @LayoutRes
    int getLayoutResId();

    void bindViews(View root);

    void setViews();

    void handleData(T model, int position);

    void onViewAttachedToWindow(T model, int position);

    void onViewDetachedFromWindow(T model, int position);

}
