/*
 * Adds a horizontal ProgressBar as a child of the WebView itself, 2dp tall, across the full width
 * and pinned to the top-left corner. Its range is 0 to 100, the same scale the WebView reports
 * loading progress on, so a chrome client can pass that progress value straight into it.
 */
package com.netease.prpr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.netease.prpr.R;
import com.netease.prpr.utils.UIUtil;

/**
 * WebView with a thin progress bar along its top edge. PrWebChromeClient drives the bar.
 */
public class ProgressWebView extends WebView {

    /**
     * Public so that outside code can set the progress and show or hide the bar.
     */
    public ProgressBar progressbar;

    public ProgressWebView(Context context) {
        super(context);
        initView(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // This LayoutParams is the absolute kind WebView inherits, taking width, height, x and y,
        // so x = 0 and y = 0 keep the bar at the top edge.
        progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dip2px(context, 2), 0, 0));
        progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_web_view_bar));
        progressbar.setMax(100);
        addView(progressbar);
    }
}
