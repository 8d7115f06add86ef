/*
 * Hosts a WebView for an account page whose URL comes from the "url" extra. The title is chosen by
 * matching that URL against the two page constants. The load tips view switches between loading
 * and loaded as the WebViewClient reports page start and finish. Back presses step through the web
 * history before closing the activity.
 */
package com.netease.prpr.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvevio.uicommon.view.ActivityTitleBar;
import com.lanvevio.uicommon.view.LoadTipsView;
import com.netease.prpr.R;

public class RegisterActivity extends BaseFragmentActivity {

    /**
     * Compared against the "url" extra to pick the title bar text. Any other URL leaves the title
     * unchanged.
     */
    public static final String EMAIL_REGISTER = "http://reg.163.com/reg/regClient.jsp?product=bobo_client";
    public static final String FORGET_PWD = "http://reg.163.com/reg/reg_mob2_retake_pw.jsp";
    public static final String EXTRA_URL = "url";

    private LoadTipsView mLoadTips;
    private WebView mWebView;
    /**
     * 加载数据标识，当前是否正在加载网页
     */
    private boolean mIsRefreshing;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        // initView must run first, because the WebView client callbacks and the reload listener
        // use mLoadTips.
        initView(url);
        initWebView(url);
    }

    @Override
    protected void initView() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化整个布局
     *
     * @param url url
     */
    private void initView(String url) {
        ActivityTitleBar activityTitleBar = (ActivityTitleBar) findViewById(R.id.title_bar);
        // Comparing from the constant side means a missing extra just leaves the title unchanged.
        if (EMAIL_REGISTER.equals(url)) {
            activityTitleBar.setTitle(getString(R.string.register));
        } else if (FORGET_PWD.equals(url)) {
            activityTitleBar.setTitle(getString(R.string.forget_pwd));
        }
        mLoadTips = (LoadTipsView) findViewById(R.id.load_tips);
        mLoadTips.setOnReloadListener(new LoadTipsView.OnReloadListener() {
            @Override
            public void onReload() {
                requestRefresh();
            }
        });

    }

    /**
     * 初始化WebView并加载url
     *
     * @param url url
     */
    private void initWebView(String url) {
        mWebView = (WebView) findViewById(R.id.register);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(url);
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * 监听返回键，网页可回退时先回退网页
     */
    @Override
    public void onBackPressed() {
        // mWebView is still null if initData has not run, and the default back handling applies
        // then.
        if (mWebView == null || !mWebView.canGoBack()) {
            super.onBackPressed();
        } else {
            mWebView.goBack();
        }
    }

    protected void requestRefresh() {
        // A reload request that arrives while a page is still loading is ignored.
        if (!mIsRefreshing) {
            // Same tips value that onPageStarted uses; onPageFinished sets TIPS_LOADED_OK.
            mLoadTips.setTips(LoadTipsView.TIPS_LOADING);
            mIsRefreshing = true;
            mWebView.reload();
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mLoadTips.setTips(LoadTipsView.TIPS_LOADING);
            mIsRefreshing = true;
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            mLoadTips.setTips(LoadTipsView.TIPS_LOADED_OK);
            mIsRefreshing = false;
            super.onPageFinished(view, url);
        }
    }
}
