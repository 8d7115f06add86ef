/*
 * Base for horizontal lists that choose a row by view type: 11 is a tag row, 5 a gallery row with
 * item_gallery_recycle1, and any other type a gallery row with item_gallery_recycle. Gallery rows
 * do no binding of their own. Each hands itself and its model to the abstract handleData, so a
 * subclass fills every gallery row.
 */
package com.netease.prpr.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.netease.prpr.R;
import com.netease.prpr.adapter.item.BaseAdapterItem;
import com.netease.prpr.adapter.item.HorTagAdapterItem;
import com.netease.prpr.adapter.item.RecycleGalleryAdapterItem;
import com.netease.prpr.data.bean.BaseBean;

import java.util.List;

public abstract class CommonHorizontalRecycleViewAdapter<T extends BaseBean> extends PrRcvAdapter<T> {
    Context context;

    /**
     * This constructor leaves context null, so rows created afterwards receive a null context.
     */
    public CommonHorizontalRecycleViewAdapter(@Nullable List<T> data) {
        super(data);

    }

    public CommonHorizontalRecycleViewAdapter(Context context, List<T> data) {
        this(data);
        this.context = context;
    }

    @NonNull
    @Override
    public AdapterItem createItem(int type) {
        BaseAdapterItem item;
        switch (type) {
            case 11:
                item = new HorTagAdapterItem(context);
                break;
            case 5:
                item = new Item(R.layout.item_gallery_recycle1);
                break;
            default:
                item = new Item(R.layout.item_gallery_recycle);
                break;
        }
        return item;

    }

    /**
     * Called for each gallery row with the row itself, so the subclass can reach its views and
     * fill them.
     */
    public abstract void handleData(Item model, T data, int position);

    /**
     * Inner class so each row can read the outer context and call the outer handleData.
     */
    public class Item extends RecycleGalleryAdapterItem<T> {
        public Item(int type) {
            super(context, type);
        }

        @Override
        public void handleData(T model, int position) {
            CommonHorizontalRecycleViewAdapter.this.handleData(this, model,
                    position);
        }


    }

}
