/*
 * Shows a fixed footer row at the end of the comment list; the bound BottomBean is ignored, so
 * every instance looks the same.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.data.bean.BottomBean;
import com.netease.prpr.utils.UIUtil;

/**
 * description:专门提供分页加载的Bottom Item，支持高度的DIP
 */

public class CommentBottomAdapterItem extends BaseAdapterItem<BottomBean> {
    public View rootView;
    public TextView tv_load_more;

    public CommentBottomAdapterItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_bottom;
    }

    @Override
    public void bindViews(View root) {
        rootView = root;
        tv_load_more = (TextView) rootView.findViewById(R.id.tv_load_more);
        // The height is fixed at 44 dp converted to pixels for the screen density, and the label
        // is cleared, once when the views are bound.
        tv_load_more.getLayoutParams().height = UIUtil.dip2px(context, 44);
        tv_load_more.setText("");
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(BottomBean bottomBean, int position) {

    }
}
