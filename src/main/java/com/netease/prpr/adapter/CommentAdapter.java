/*
 * Picks the row object for each view type of a comment list. Type 8 is the comment head, 9 the
 * bottom, 202 the no-comment view and 203 a single comment. Any other type also gets the
 * no-comment view, so a row is always returned.
 */
package com.netease.prpr.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.netease.prpr.adapter.item.CommentAdapterItem;
import com.netease.prpr.adapter.item.CommentBottomAdapterItem;
import com.netease.prpr.adapter.item.CommentHeadAdapterItem;
import com.netease.prpr.adapter.item.NotCommentAdapterItem;
import com.netease.prpr.data.bean.BaseBean;

import java.util.List;

public class CommentAdapter extends PrRcvAdapter {
  private static final String TAG = "CommentAdapter";
    Context mContext;
    /**
     * data may be null, as marked, and is passed on to the base adapter unchanged.
     */
    public CommentAdapter(Context context,@Nullable List<BaseBean> data) {
        super(data);
        this.mContext = context;
    }
    @NonNull
    @Override
    public AdapterItem createItem(int type) {
        AdapterItem item;
        switch (type) {
            //评论头视图
            case 8:
                item = new CommentHeadAdapterItem(mContext);
                break;
            //评论底部视图
            case 9:
                item = new CommentBottomAdapterItem(mContext);
                break;
            //无评论View
            case 202:
                item = new NotCommentAdapterItem(mContext);
                break;
            //创建评论ItemView
            case 203:
                // Only comment rows are handed this adapter, on the next line, so they can reach
                // the adapter that holds them.
                item = new CommentAdapterItem(mContext);
                ((CommentAdapterItem) item).setBaseBeanCommonRcvAdapter(this);
                break;
            // An unexpected type still yields a no-comment row rather than null, which keeps the
            // NonNull promise.
            default:
                item = new NotCommentAdapterItem(mContext);
                break;
        }
        return item;

    }

}
