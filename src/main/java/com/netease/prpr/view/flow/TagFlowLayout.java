/*
 * Builds one child view per adapter position and rebuilds all of them whenever the adapter reports
 * a change. setAdapter registers this layout as the adapter's listener before the first build, so
 * later setSelectedList or notifyDataChanged calls reach changeAdapter through onChanged. Each
 * built view takes its selected state from the adapter's selection set and forwards taps together
 * with its position.
 */
package com.netease.prpr.view.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.prpr.utils.UIUtil;

import java.util.Set;

/**
 * FlowLayout filled from a TagAdapter. A selected tag's view is in the selected state, so its
 * drawables and colours can use state_selected. Taps go to the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        // Registering replaces any listener the adapter had, so an adapter only drives the last
        // layout it was given to.
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // Removing everything first means every change recreates all tag views, and any state held
        // on the old views is lost.
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        Set<Integer> checked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            // Views inflated without a parent get a small margin around them.
            if (tagView.getLayoutParams() == null) {
                MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // 5 dp converted to pixels for this context, applied to all four sides.
                int margin = UIUtil.dip2px(getContext(), 5);
                lp.setMargins(margin, margin, margin, margin);
                tagView.setLayoutParams(lp);
            }
            // Example: after setSelectedList(0, 2), views 0 and 2 are built selected and the rest
            // unselected.
            tagView.setSelected(checked.contains(i));
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so a listener set after the adapter
                    // still receives taps.
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
