/*
 * Abstract base for gallery rows whose layout the caller picks: the constructor's type argument is
 * stored and returned as the layout resource id. bindViews looks up an image view and a name view,
 * which stay null if that layout lacks them. handleData does nothing here, so subclasses do the
 * binding.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.prpr.R;

public abstract class RecycleGalleryAdapterItem<T> extends BaseAdapterItem<T> {

    int layoutId;
    public View rootView;
    public ImageView iv_video_img;
    public TextView tv_video_name;

    public RecycleGalleryAdapterItem(Context context,int type) {
        super(context);
        layoutId = type;
    }

    /*
     * 逻辑书写
     */
    @Override
    public void setViews() {

    }

    @Override
    public int getLayoutResId() {
        return layoutId;
    }


    @Override
    public void bindViews(View rootView) {
        this.rootView = rootView;
        iv_video_img = (ImageView) rootView.findViewById(R.id.iv_video_img);
        tv_video_name = (TextView) rootView.findViewById(R.id.tv_video_name);
    }

    @Override
    public void handleData(T t, int position) {

    }

}
