/*
 * Switches between the feed and a guide held in two containers. It listens to the feed list,
 * showing and reloading the guide when the list has no data and showing the feed when it has. The
 * guide's flash callback refreshes the feed list, and a successful post refreshes the guide's own
 * fragment field. Showing or reloading this tab is forwarded to the feed.
 */
package com.netease.prpr.fragment.home.v3;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.prpr.R;
import com.netease.prpr.fragment.CacheFragment;

public class FeedTagTabFragment extends CacheFragment implements FeedTagContentFragment.GuideListener {

    private FrameLayout fl_feed_tag_content;
    private FrameLayout fl_recommend;
    FeedTagFragment feedTagFragment = new FeedTagFragment();
    GuideFragment recommendFragment = new GuideFragment();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed_tab;
    }

    @Override
    protected void initWindow(View rootView) {
        fl_recommend = (FrameLayout) rootView.findViewById(R.id.fl_recommend);
        fl_feed_tag_content = (FrameLayout) rootView.findViewById(R.id.fl_feed_tag_content);
    }

    @Override
    protected void preInitView() {

    }

    @Override
    protected void initView(View rootView) {
        // The listener is set before the child is added, so the feed list's first hasData report
        // already reaches this tab. This works because both fields build their fragments at
        // construction.
        feedTagFragment.feedTagContentFragment.setGuideListener(this);
        addFragment(R.id.fl_feed_tag_content, feedTagFragment);
        addFragment(R.id.fl_recommend, recommendFragment);
        GuideFragment.OnFlashListener onFlashListener = new GuideFragment.OnFlashListener() {
            @Override
            public void onFlash() {
                feedTagFragment.feedTagContentFragment.onRefresh();
            }
        };
        recommendFragment.setOnFlashListener(onFlashListener);
        recommendFragment.setPostFeedListener(new GuideContentFragment.PostFeedListener() {
            @Override
            public void postSuccess() {
                recommendFragment.fragment.onRefresh();
            }

            @Override
            public void postFail() {

            }
        });

    }

    @Override
    protected void afterInitView() {

    }


    @Override
    public void showGuide() {
        fl_recommend.setVisibility(View.VISIBLE);
        fl_feed_tag_content.setVisibility(View.GONE);
        // Guide data is reloaded each time the guide becomes visible.
        recommendFragment.reloadData();
    }

    @Override
    public void hideGuide() {
        fl_recommend.setVisibility(View.GONE);
        fl_feed_tag_content.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onShowFragment() {
        feedTagFragment.onShowFragment();
    }

    @Override
    public void reloadData() {
        super.reloadData();
        feedTagFragment.onShowFragment();
    }

    protected void addFragment(int containerId, Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(containerId, fragment);
        ft.commit();
    }
}
