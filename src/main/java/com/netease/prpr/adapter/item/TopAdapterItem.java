/*
 * Header row of the subscription list, which ignores its bean. The "find more" button and the
 * whole row both open one fixed web page. The item is its own click listener and dispatches on the
 * view id.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;

import com.netease.prpr.R;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.data.bean.businessbean.HomeSubscription;

import kale.adapter.item.AdapterItem;

public class TopAdapterItem extends BaseAdapterItem implements AdapterItem<HomeSubscription.SubHeadBean>, View.OnClickListener {

    public TopAdapterItem(Context context) {
        super(context);
    }

    private View btnFindMoreTag;

    @Override
    public int getLayoutResId() {
        return R.layout.head_sub_recycle;
    }

    @Override
    public void bindViews(View root) {
        this.rootView = root;
        btnFindMoreTag = root.findViewById(R.id.btn_find_more_tag);
    }

    @Override
    public void setViews() {
    }

    @Override
    public void handleData(HomeSubscription.SubHeadBean model, int position) {
        // Listeners are set again on every bind; the model and position are unused.
        btnFindMoreTag.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_find_more_tag:
            // Only these two ids act. Row taps work only if the root view's id is R.id.rootView.
            case R.id.rootView:
                IntentUtils.startH5(context, "http://app.example/list/tag");
                break;
        }
    }
}
