/*
 * Adapts a list of data objects to a RecyclerView by handing each row to an AdapterItem that the
 * subclass builds for the row's view type. onCreateViewHolder builds the item, inflates its layout
 * and calls bindViews and then setViews once; onBindViewHolder then passes each row's object and
 * position to handleData. Attach and detach events reach the item with the row's current object,
 * but only while that position still holds data of the holder's type. The list is held as given,
 * and setData does not notify the view.
 */
package com.netease.prpr.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.prpr.data.bean.BaseBean;

import java.util.List;

/**
 * RecyclerView adapter whose rows are AdapterItems. The view type of a row is its item type (the
 * bean's data type unless getItemType is overridden), and createItem builds the item for it.
 */
public abstract class PrRcvAdapter<T> extends RecyclerView.Adapter<PrRcvAdapter.RcvAdapterItem> {
    /**
     * Null is allowed and counts as an empty list.
     */
    private List<T> mDataList;

    public PrRcvAdapter(@Nullable List<T> data) {
        mDataList = data;
    }

    public List<T> getData() {
        return mDataList;
    }

    /**
     * The caller must notify the adapter after replacing the list.
     */
    public void setData(@Nullable List<T> data) {
        mDataList = data;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * The row kind of a data object: the data type the bean carries in its AdapterInfo.
     */
    public Object getItemType(T t) {
        // The default needs T to be a BaseBean; for any other type the cast fails.
        return ((BaseBean) t).getDataType();
    }

    @Override
    public int getItemViewType(int position) {
        // The item type must be an Integer, since RecyclerView view types are ints; an override of
        // getItemType has to keep that.
        return (Integer) getItemType(mDataList.get(position));
    }

    @NonNull
    public abstract AdapterItem createItem(int type);

    @Override
    public RcvAdapterItem onCreateViewHolder(ViewGroup parent, int viewType) {
        // bindViews finds the children in the inflated layout and setViews does one-time setup,
        // both before the first handleData.
        AdapterItem item = createItem(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
        item.bindViews(view);
        item.setViews();
        return new RcvAdapterItem(view, item);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RcvAdapterItem holder, int position) {
        holder.item.handleData(mDataList.get(position), position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RcvAdapterItem holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // A row whose data is gone or of another kind now (the list was replaced) has nothing to
        // hand over.
        if (position >= 0 && position < getItemCount() && getItemViewType(position) == holder.getItemViewType()) {
            holder.item.onViewAttachedToWindow(mDataList.get(position), position);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(RcvAdapterItem holder) {
        super.onViewDetachedFromWindow(holder);
        // Same guard as on attach: a stale or retyped position gets no callback.
        int position = holder.getLayoutPosition();
        if (position >= 0 && position < getItemCount() && getItemViewType(position) == holder.getItemViewType()) {
            holder.item.onViewDetachedFromWindow(mDataList.get(position), position);
        }
    }

    public static class RcvAdapterItem extends RecyclerView.ViewHolder {
        /**
         * Stays with the holder for its whole life, so one AdapterItem serves every row the holder
         * is recycled into.
         */
        final AdapterItem item;

        RcvAdapterItem(View itemView, AdapterItem item) {
            super(itemView);
            this.item = item;
        }
    }
}
