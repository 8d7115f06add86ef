/*
 * Fills a wrapping FlowLayout with tag labels inflated from one layout. For each item, setTags
 * inflates a label, lets the listener bind the item's data into it, and wires the label's tap back
 * to the same listener with the item that made it. Every call rebuilds the labels from nothing.
 */
package com.netease.prpr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.prpr.R;
import com.netease.prpr.view.flow.FlowLayout;

import java.util.List;

/**
 * Wrapping row of tag labels. setTags makes one label per item; the listener fills each label and
 * hears its taps.
 */
public class FlexboxLayout extends FlowLayout {

    public FlexboxLayout(Context context) {
        super(context);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexboxLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the labels with one per item. A null list leaves the layout empty.
     */
    public <T> void setTags(List<T> tags, final ItemOnClickListener<T> listener) {
        // Old labels are removed even when the new list is null.
        removeAllViews();
        if (tags == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Each loop pass captures its own final tag, so a tap reports the item of the label that
        // was tapped.
        for (final T tag : tags) {
            // attachToRoot is false, so the label gets layout params from this view and is added
            // only by the addView below.
            View tagView = inflater.inflate(R.layout.item_flexbox_tag, this, false);
            // The listener must be non-null whenever the list is non-null, because it is called
            // for every item.
            listener.bindData(tagView, tag);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemOnClickListener(tag);
                }
            });
            addView(tagView);
        }
    }

    /**
     * bindData runs once for each label as it is built; onItemOnClickListener runs on each tap.
     */
    public interface ItemOnClickListener<T> {
        void bindData(View v, T item);

        void onItemOnClickListener(T content);
    }
}
