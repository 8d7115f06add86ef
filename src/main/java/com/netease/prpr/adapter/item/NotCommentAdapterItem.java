/*
 * Placeholder row that inflates the no-comment layout; it keeps only the root view and draws
 * nothing from its NotDataBean, so each instance looks the same.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;

import com.netease.prpr.R;
import com.netease.prpr.data.bean.warp.NotDataBean;

public class NotCommentAdapterItem extends BaseAdapterItem<NotDataBean> {

    View rootView;

    public NotCommentAdapterItem(Context context) {
        super(context);
    }

    @Override
    public void setViews() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_not_comment;
    }

    @Override
    public void handleData(NotDataBean notDataBean, int position) {

    }


    @Override
    public void bindViews(View rootView) {
        this.rootView = rootView;

    }
}
