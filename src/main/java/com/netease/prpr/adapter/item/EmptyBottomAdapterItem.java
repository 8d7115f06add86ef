/*
 * Provides a blank bottom row whose size can come from the bound BottomBean instead of the layout.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.prpr.R;
import com.netease.prpr.data.bean.BottomBean;

/**
 * description:空的BottomItem
 */
public class EmptyBottomAdapterItem extends BaseAdapterItem<BottomBean> {

    private View rootView;

    public EmptyBottomAdapterItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_empty_bottom;
    }

    @Override
    public void bindViews(View root) {
        rootView = root;
    }

    @Override
    public void setViews() {
    }


    @Override
    public void handleData(BottomBean bottomBean, int position) {
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        int height = bottomBean.getHeight();

        int width = bottomBean.getWidth();

        boolean needSet = false;
        // Only positive values are applied, so zero or a negative value keeps the layout's size
        // for that side; for height 0 and width 300 only the width is set. The values go straight
        // into LayoutParams, so they are pixels.
        if (height > 0) {
            layoutParams.height = height;
            needSet = true;
        }
        if (width > 0) {
            layoutParams.width = width;
            needSet = true;
        }

        if (needSet) {
            rootView.setLayoutParams(layoutParams);
        }

    }
}
