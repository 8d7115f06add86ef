/*
 * Footer row with no content that depends on data. bindViews makes the whole row open a fixed web
 * page through IntentUtils.startH5, and setViews and handleData both leave the view as the layout
 * defines it.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;

import com.netease.prpr.R;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.data.bean.BottomBean;

import kale.adapter.item.AdapterItem;

public class BottomAdapterItem  extends BaseAdapterItem<BottomBean> implements AdapterItem<BottomBean>{

    public BottomAdapterItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_bottom;
    }

    @Override
    public void bindViews(View root) {
        // Set once when the view is bound rather than on each bind, because the target page does
        // not depend on the bean.
        root.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                IntentUtils.startH5(context, "http://app.example/list/tag");
            }
        });
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(BottomBean bottomBean, int position) {

    }
}
