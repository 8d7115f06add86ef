/*
 * Mirrors WebView load progress onto the progress bar held by a ProgressWebView. At 100 the bar is
 * hidden; below 100 it is shown if it was hidden and set to the current percent.
 */
package com.netease.prpr.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * webview client
 *
 */
public class PrWebChromeClient extends WebChromeClient {
    private ProgressWebView progressWebView;

    public PrWebChromeClient(ProgressWebView progressWebView) {

        this.progressWebView = progressWebView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {

            progressWebView.progressbar.setVisibility(View.GONE);
        } else {
            // A finished earlier load leaves the bar GONE, so the bar is shown again when a new
            // load reports progress below 100.
            if (progressWebView.progressbar.getVisibility() == View.GONE)
                progressWebView.progressbar.setVisibility(View.VISIBLE);
            progressWebView.progressbar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);

    }

}
