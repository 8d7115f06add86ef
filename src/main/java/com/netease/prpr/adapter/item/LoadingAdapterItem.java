/*
 * Footer row that only inflates the loading layout; it binds no views and ignores its LoadingBean,
 * so every instance looks the same.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;

import com.netease.prpr.R;
import com.netease.prpr.data.bean.LoadingBean;

public class LoadingAdapterItem extends BaseAdapterItem<LoadingBean> {
    public LoadingAdapterItem(Context context) {
        super(context);
    }

    @Override
    public void setViews() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.loading;
    }

    @Override
    public void handleData(LoadingBean bottomBean, int position) {

    }

    @Override
    public void bindViews(View rootView) {
    }
}
