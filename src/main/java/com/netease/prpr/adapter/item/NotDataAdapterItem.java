/*
 * Empty-state row that inflates the no-data layout and can recolour its background from the
 * NotDataBean. The image and text views are looked up in bindViews but left as the layout defines
 * them.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.data.bean.warp.NotDataBean;

public class NotDataAdapterItem extends BaseAdapterItem<NotDataBean> {

    public View rootView;
    public TextView tv_no_data;
    public ImageView imageView;

    public NotDataAdapterItem(Context context) {
        super(context);
    }

    @Override
    public void setViews() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_nodata;
    }

    @Override
    public void handleData(NotDataBean notDataBean, int position) {

        // A colorId of -1 keeps the layout's background; any other value is passed to getColor as
        // a colour resource id, so it must name one.
        if (notDataBean.colorId != -1) {
            rootView.setBackgroundColor(context.getResources().getColor(notDataBean.colorId));
        }
    }


    @Override
    public void bindViews(View rootView) {
        this.rootView = rootView;
        imageView = (ImageView) rootView.findViewById(R.id.imageView);
        tv_no_data = (TextView) rootView.findViewById(R.id.tv_no_data);

    }
}
