/*
 * Turns each SimpleBean into a text tag for a flow layout, inflating item_table for every tag. A
 * null string leaves the tag's text unset.
 */
package com.netease.prpr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.data.bean.SimpleBean;
import com.netease.prpr.view.flow.FlowLayout;
import com.netease.prpr.view.flow.TagAdapter;

import java.util.List;

public class TypeTagAdapter extends TagAdapter<SimpleBean> {

    Context context;
    public TypeTagAdapter(Context context,List<SimpleBean> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, SimpleBean simpleBean) {
        // The cast needs item_table's root view to be a TextView; it is inflated with no parent.
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_table,null);
        if (simpleBean.string != null){
            textView.setText(simpleBean.string);
        }
        return textView;
    }
}
