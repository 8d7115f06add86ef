/*
 * Shows a header row in the comment list whose only content is the HeaderBean's name in one text
 * view.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.data.bean.HeaderBean;

/**
 * description: 评论的头部Item
 */

public class CommentHeadAdapterItem extends BaseAdapterItem<HeaderBean> {

    private TextView tv_name;


    public CommentHeadAdapterItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_item_comment_head;
    }

    @Override
    public void bindViews(View root) {
        tv_name = (TextView) root
                .findViewById(R.id.tv_name);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(HeaderBean comment, int position) {
        // tv_name is assigned only in bindViews, which has to run before handleData.
        tv_name.setText(comment.name);
    }
}
