// Stand-in for kale CommonAdapter's CommonRcvAdapter (not served by Maven): only the members this app calls.
package kale.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kale.adapter.item.AdapterItem;

/**
 * A RecyclerView adapter whose rows are AdapterItems: getItemType picks the row kind of a data
 * object, createItem builds an item for a kind, and the item binds getConvertedData of the object.
 */
public abstract class CommonRcvAdapter<T> extends RecyclerView.Adapter<CommonRcvAdapter.RcvAdapterItem> {
    private List<T> mDataList;
    /** Row kinds seen so far; a kind's index is its view type. */
    private final List<Object> mTypes = new ArrayList<>();

    protected CommonRcvAdapter(@Nullable List<T> data) {
        mDataList = data;
    }

    public void setData(@Nullable List<T> data) {
        mDataList = data;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * The row kind of a data object; all objects are one kind unless overridden.
     */
    public Object getItemType(T t) {
        return -1;
    }

    /**
     * The object handed to the item's handleData; the data object itself unless overridden.
     */
    @NonNull
    public Object getConvertedData(T data, Object type) {
        return data;
    }

    @NonNull
    public abstract AdapterItem createItem(Object type);

    @Override
    public int getItemViewType(int position) {
        Object type = getItemType(mDataList.get(position));
        int viewType = mTypes.indexOf(type);
        if (viewType < 0) {
            mTypes.add(type);
            viewType = mTypes.size() - 1;
        }
        return viewType;
    }

    @Override
    public RcvAdapterItem onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterItem item = createItem(mTypes.get(viewType));
        View view = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
        item.bindViews(view);
        item.setViews();
        return new RcvAdapterItem(view, item);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RcvAdapterItem holder, int position) {
        T data = mDataList.get(position);
        holder.item.handleData(getConvertedData(data, getItemType(data)), position);
    }

    public static class RcvAdapterItem extends RecyclerView.ViewHolder {
        final AdapterItem item;

        RcvAdapterItem(View itemView, AdapterItem item) {
            super(itemView);
            this.item = item;
        }
    }
}
