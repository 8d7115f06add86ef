/*
 * Holds the tag data and the set of selected positions for one TagFlowLayout, and builds each
 * tag's view through the subclass's getView. Whenever the selection or the data changes, it calls
 * back the single registered layout, which then rebuilds its views.
 */
package com.netease.prpr.view.flow;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tag views of a TagFlowLayout and holds which positions are selected.
 */
public abstract class TagAdapter<T> {
    private List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;
    /**
     * Holds positions only; nothing checks them against getCount, and because it is a set,
     * duplicates collapse.
     */
    private Set<Integer> mCheckedPosList = new HashSet<>();

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    interface OnDataChangedListener {
        void onChanged();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    /**
     * Replaces the selection with the given positions and redraws the tags.
     */
    public void setSelectedList(int... poses) {
        // Cleared first, so a call with no positions empties the selection.
        mCheckedPosList.clear();
        for (int pos : poses) {
            mCheckedPosList.add(pos);
        }
        notifyDataChanged();
    }

    /**
     * Returns the live set, not a copy, so the layout reads the current selection on each rebuild.
     */
    Set<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    /**
     * Does nothing until a layout has registered as the listener.
     */
    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
