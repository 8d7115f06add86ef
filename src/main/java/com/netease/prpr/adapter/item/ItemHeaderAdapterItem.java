/*
 * Section header row used by both home adapters for type 8. bindViews only caches the views, and
 * handleData sets the icon and title from the HeaderBean. Nothing on this row reacts to taps here.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.data.bean.HeaderBean;

import kale.adapter.item.AdapterItem;

public class ItemHeaderAdapterItem extends BaseAdapterItem implements AdapterItem<HeaderBean> {

    private ImageView iv_head;
    public TextView tv_head;
    public LinearLayout ll_tag_head;

    public ItemHeaderAdapterItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_header;
    }

    @Override
    public void bindViews(View root) {
        this.rootView = root;

        iv_head = (ImageView)rootView.findViewById(R.id.iv_head);
        tv_head = (TextView)rootView.findViewById(R.id.tv_head);
        ll_tag_head = (LinearLayout)rootView.findViewById(R.id.ll_tag_head);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(HeaderBean headerBean, int position) {

        // ivId goes straight to setImageResource, so it holds a drawable resource id, while name
        // is the title text.
        iv_head.setImageResource(headerBean.ivId);
        tv_head.setText(headerBean.name);

    }
}
