/*
 * Shows one topic as a banner image loaded from its cover URL. Tapping the banner opens the
 * topic's URL as a web page through IntentUtils.startH5.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.netease.prpr.R;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.data.bean.TopicsBean;

import kale.adapter.item.AdapterItem;

/**
 * @function 发现Rv的适配器item
 */
public class TopicAdapterItem extends BaseAdapterItem implements AdapterItem<TopicsBean> {

    public TopicAdapterItem(Context context) {
        super(context);
    }

    public ImageView iv_banner;

    @Override
    public int getLayoutResId() {
        return R.layout.item_banner;
    }

    @Override
    public void bindViews(View root) {
        // Only the banner is looked up; rootView is not stored here.
        iv_banner = (ImageView) root.findViewById(R.id.iv_banner);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(final TopicsBean tagVideoBean, int position) {
        ImageLoaderManager.getInstance().loadToImageView(context,tagVideoBean.getCover(),iv_banner);
        // The listener is set on every bind and captures the current bean, so a recycled row opens
        // the URL it is showing.
        iv_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.startH5(context,tagVideoBean.getUrl());
            }
        });

    }
}
