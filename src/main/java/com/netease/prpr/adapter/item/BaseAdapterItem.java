/*
 * Common base for list item binders. It keeps the Context and the owning PrRcvAdapter, so
 * subclasses can load resources and ask the adapter to refresh a row, and it gives empty attach
 * and detach hooks to override.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;

import com.netease.prpr.adapter.AdapterItem;
import com.netease.prpr.adapter.PrRcvAdapter;
import com.netease.prpr.data.bean.BaseBean;

/**
 * Description作为所有AdapterItem的基类，提供些通用方法
 */
public abstract class BaseAdapterItem<T> implements AdapterItem<T> {
    public View rootView;
    Context context;
    PrRcvAdapter<BaseBean> baseBeanCommonRcvAdapter;

    public BaseAdapterItem(Context context) {
        this.context = context;
    }


    /**
     * Must be set before a subclass reaches the adapter from a click callback, as
     * CommentAdapterItem does.
     */
    public void setBaseBeanCommonRcvAdapter(PrRcvAdapter<BaseBean> baseBeanCommonRcvAdapter) {
        this.baseBeanCommonRcvAdapter = baseBeanCommonRcvAdapter;
    }

    public PrRcvAdapter<BaseBean> getBaseBeanCommonRcvAdapter() {
        return baseBeanCommonRcvAdapter;
    }


    @Override
    public void onViewAttachedToWindow(T t, int position) {

    }


    @Override
    public void onViewDetachedFromWindow(T t, int position) {

    }


}
