/*
 * Header row for the guide list that shows the HeaderBean's name in a single text view; bindViews
 * must have looked up tv_des before handleData runs.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.data.bean.HeaderBean;

public class GuideHeaderAdapterItem extends BaseAdapterItem<HeaderBean> {

    public View rootView;
    public TextView tv_des;

    public GuideHeaderAdapterItem(Context context) {
        super(context);
    }

    @Override
    public void setViews() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.guide_circle_header;
    }

    @Override
    public void handleData(HeaderBean guideBean, int position) {
        // A null name leaves the text that the layout or an earlier bind put there.
        if(guideBean.name!=null){
            tv_des.setText(guideBean.name);
        }
    }

    @Override
    public void bindViews(View rootView) {

        this.rootView = rootView;
        tv_des = (TextView) rootView.findViewById(R.id.tv_des);
    }
}
