/*
 * Empty-state row like the plain no-data row, but with its own fill layout, and able to set both
 * the background colour and the root height from the NotDataBean.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.data.bean.warp.NotDataBean;

public class NotDataFillAdapterItem extends BaseAdapterItem<NotDataBean> {

    public View rootView;
    public TextView tv_no_data;
    public ImageView imageView;

    public NotDataFillAdapterItem(Context context) {
        super(context);
    }

    @Override
    public void setViews() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_nodata_fill;
    }

    @Override
    public void handleData(NotDataBean notDataBean, int position) {

        // -1 keeps the layout's background; any other value must be a colour resource id.
        if (notDataBean.colorId != -1) {
            rootView.setBackgroundColor(context.getResources().getColor(notDataBean.colorId));
        }

        int height = notDataBean.h;
        // The height is in pixels, as LayoutParams takes it; an h of zero or less leaves the
        // params untouched, including a height set by an earlier bind of this view.
        if (height > 0) {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.height = height;
            rootView.setLayoutParams(layoutParams);
        }
    }


    @Override
    public void bindViews(View rootView) {
        this.rootView = rootView;
        imageView = (ImageView) rootView.findViewById(R.id.imageView);
        tv_no_data = (TextView) rootView.findViewById(R.id.tv_no_data);

    }
}
