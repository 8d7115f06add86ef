// Stand-in for PowerfulRecyclerView's SimpleFooterView (not served by Maven): only the members this app calls.
package com.zjutkz.powerfulrecyclerview.simple;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The last row of a PowerfulRecyclerView: a spinner with the load-more text while more can be
 * loaded, otherwise the show text alone (no row when no show text is set).
 */
public class SimpleFooterView extends LinearLayout {
    private final ProgressBar mProgressBar;
    private final TextView mTextView;
    private String mOnLoadMoreText = "Loading...";
    private String mOnShowText;

    public SimpleFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar);
        mTextView = new TextView(context);
        mTextView.setPadding(padding, 0, 0, 0);
        addView(mTextView);
    }

    public void setOnLoadMoreText(String text) {
        mOnLoadMoreText = text;
    }

    public void setOnShowText(String text) {
        mOnShowText = text;
    }

    /**
     * Shows the load-more or the show state and returns whether the row has anything to show.
     */
    public boolean showLoadMore(boolean loadMore) {
        mProgressBar.setVisibility(loadMore ? VISIBLE : GONE);
        mTextView.setText(loadMore ? mOnLoadMoreText : mOnShowText);
        return loadMore || mOnShowText != null;
    }
}
