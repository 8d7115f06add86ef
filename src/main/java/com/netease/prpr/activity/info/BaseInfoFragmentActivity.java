/*
 * Builds a shared profile-style screen with a collapsing header above a tabbed view pager. Its
 * tabs come from fragmentItems, which a subclass must fill before initView runs. Scrolling the app
 * bar fades the header and title together and records an expanded, idle or collapsed state, which
 * collapsingToolbarLayoutStateListener reports. A receiver registered in onCreate and released in
 * onDestroy either switches the header background between a collapsed height and a lazily measured
 * full height, or calls reloadData. Both heights return to 0 through resetBgViewHeightParams so
 * they are measured again.
 */
package com.netease.prpr.activity.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.uicommon.view.PrPopupWindow;
import com.netease.prpr.R;
import com.netease.prpr.activity.BaseFragmentActivity;
import com.netease.prpr.adapter.fragment.InfoFragmentAdapter;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.utils.CommonUtil;
import com.netease.prpr.utils.Constant;
import com.netease.prpr.view.PrViewPager;
import com.netease.prpr.view.SimpleViewPagerIndicator;
import com.orhanobut.logger.Logger;
import com.zjutkz.powerfulrecyclerview.s.CollapsingToolbarLayoutState;
import com.zjutkz.powerfulrecyclerview.s.CollapsingToolbarLayoutStateListener;

public class BaseInfoFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {


    private MyReceiver receiver;

    public CollapsingToolbarLayout collapsingToolbarLayout;

    public TextView tv_title;
    PrPopupWindow prPopupWindow;
    PrViewPager prViewPager;
    protected SimpleViewPagerIndicator id_stickynavlayout_indicator;
    protected PrViewPager id_stickynavlayout_viewpager;
    protected FragmentPagerAdapter mAdapter;
    protected long id;
    protected int type;
    /**
     * Background height for the collapsed info block, set by updateBgImageSize after layout; 0
     * means not measured yet.
     */
    protected  int shrinkHeight = 0;
    /**
     * Background height for the expanded info block, measured on the first status-1 broadcast and
     * reused until resetBgViewHeightParams clears it.
     */
    protected  int expandHeight = 0;
    /**
     * Starts as EXPANDED, so the zero-offset branch of the offset listener changes nothing on the
     * first layout; only that listener writes it afterwards.
     */
    CollapsingToolbarLayoutState state = CollapsingToolbarLayoutState.EXPANDED;
    InfoFragmentAdapter.FragmentItem[] fragmentItems;

    public ImageView iv_bg;
    public View iv_bg_alpha;
    protected View infoView;

    /**
     * Reads the live state field on every call, so callers always see the latest value the offset
     * listener recorded.
     */
    public CollapsingToolbarLayoutStateListener collapsingToolbarLayoutStateListener = new CollapsingToolbarLayoutStateListener() {
        @Override
        public CollapsingToolbarLayoutState getState() {
            return state;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver's null check makes a repeated registration harmless; onDestroy undoes it.
        registerReceiver();
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_base_info);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);

        id_stickynavlayout_indicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator_real);
        id_stickynavlayout_viewpager = (PrViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        tv_title = (TextView) findViewById(R.id.tv_title);
        autoSetHeaderBg();
        prPopupWindow = new PrPopupWindow(this);
    }

    private void autoSetHeaderBg() {
        final View fl_header = findViewById(R.id.fl_header);
        final AppBarLayout app_bar = (AppBarLayout) findViewById(R.id.app_bar);
        final int oldColor = getResources().getColor(R.color.color_top_tab);
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when fully expanded and -totalScrollRange when fully collapsed,
                // so pert runs from 0 to 1; for example, an offset of -150 with a range of 300
                // sets the header alpha to 0.5.
                int totalScrollRange = appBarLayout.getTotalScrollRange();

                float r = (float) Math.abs(verticalOffset);
                float pert = r * 1.0f / totalScrollRange;
                fl_header.setAlpha(pert);
                Logger.d("onOffsetChanged() called with: appBarLayout = [" + appBarLayout + "], verticalOffset = [" + verticalOffset + "]");

                // The title is hidden only on the move back into EXPANDED, so repeated zero-offset
                // callbacks do no extra work.
                if (verticalOffset == 0) {
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;
                        tv_title.setAlpha(0);
                        tv_title.setVisibility(View.GONE);
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    state = CollapsingToolbarLayoutState.COLLAPSED;
                    tv_title.setAlpha(1);
                    tv_title.setVisibility(View.VISIBLE);
                } else {
                    tv_title.setAlpha(pert);
                    state = CollapsingToolbarLayoutState.IDLE;
                }
            }
        });
    }

    @Override
    protected void initData() {
        Intent in = getIntent();
        if (in != null) {
            // Falls back to -1 when the extra is missing; initView passes id to
            // InfoFragmentAdapter.
            id = in.getLongExtra("Key_ID", -1L);
        }
    }


    @Override
    protected void initView() {
        // fragmentItems must already be assigned by the subclass's initData; its titles become the
        // indicator's tab labels in the same order.
        String[] titles = new String[fragmentItems.length];
        for (int i = 0; i < fragmentItems.length; i++) {
            titles[i] = fragmentItems[i].title;
        }
        id_stickynavlayout_indicator.setTitles(titles);
        id_stickynavlayout_indicator.setViewPager(id_stickynavlayout_viewpager);

        // Builds the adapter but does not attach it to the pager; MineInfoFragmentActivity
        // attaches it in loadData.
        mAdapter = new InfoFragmentAdapter(this, getSupportFragmentManager(), id, fragmentItems, type);
        id_stickynavlayout_indicator.selected(0);
        id_stickynavlayout_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the page plus the scroll fraction so the indicator tracks the drag;
                // position 1 with offset 0.3 is 30% of the way from tab 1 to tab 2.
                id_stickynavlayout_indicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                id_stickynavlayout_indicator.selected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Clears any cached heights so this layout measures them again.
        resetBgViewHeightParams();
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Waits for the first global layout so infoView has a real height, then sizes bgView to it.
     * The listener removes itself so later layouts do not undo an expanded height.
     */
    protected void updateBgImageSize(final View infoView, final View bgView) {
        if (infoView == null || bgView == null) {
            return;
        }
        infoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                shrinkHeight = CommonUtil.getInfoViewHeight(infoView);
                CommonUtil.updateBgViewHeight(bgView, shrinkHeight);
                infoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    protected void loadBgImage(Context context, String urlPath, ImageView iv_bg) {
        // A null or empty URL leaves the current image untouched; bg_user_info is the placeholder
        // while loading.
        if (!TextUtils.isEmpty(urlPath)) {
            ImageLoaderManager.getInstance().loadToImageView(context, urlPath, iv_bg, R.drawable.bg_user_info);
        }
    }

    public void registerReceiver() {
        // The null check stops a second call from registering a second receiver.
        if (receiver == null) {
            receiver = new MyReceiver();
            IntentFilter filter = new IntentFilter();

            filter.addAction(Constant.ACTION_UPDATE_INFO_PAGE_VIEW);
            filter.addAction(Constant.ACTION_UPDATE_INFO_PAGE_INFO);
            registerReceiver(receiver, filter);
        }
    }

    public void unRegisterReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            // Clearing the field lets registerReceiver register again and makes a second
            // unregister a no-op.
            receiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        unRegisterReceiver();
        resetBgViewHeightParams();
        super.onDestroy();

    }
    protected void resetBgViewHeightParams(){
        shrinkHeight = 0;
        expandHeight = 0;
    }

    /**
     * Handles the two actions added to the filter in registerReceiver.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constant.ACTION_UPDATE_INFO_PAGE_VIEW)) {
                int status = intent.getIntExtra(Constant.ACTION_UPDATE_INFO_PAGE_VIEW_STATUS, 0);
                // Status 1 expands the background to the full info height. Any other status,
                // including the default 0 when the extra is absent, restores shrinkHeight.
                if (status == 1) {
                    if (expandHeight == 0) {
                        // Measured only once and cached, so later expansions reuse it until the
                        // heights are reset.
                        expandHeight = CommonUtil.getInfoViewHeight(infoView);
                    }
                    CommonUtil.updateBgViewHeight(iv_bg, expandHeight);
                } else {
                    CommonUtil.updateBgViewHeight(iv_bg, shrinkHeight);
                }
            } else if (action.equals(Constant.ACTION_UPDATE_INFO_PAGE_INFO)) { //重新请求数据
                // MineInfoFragmentActivity overrides reloadData to fetch the user again.
                reloadData();
            }
        }
    }

}
