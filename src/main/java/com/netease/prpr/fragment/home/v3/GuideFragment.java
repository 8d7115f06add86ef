/*
 * Hosts a GuideContentFragment as a child in fl_content and drives the confirm button tv_select_ok
 * from it. Selection callbacks from the child enable or disable the button; a click disables it
 * and asks the child to post the chosen tags. The child reports the post outcome to
 * WarpPostFeedListener, which forwards it to any listener set on this fragment and then re-enables
 * the button, so the button stays off while a post is pending.
 */
package com.netease.prpr.fragment.home.v3;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.fragment.CacheFragment;

public class GuideFragment extends CacheFragment {
    protected FrameLayout fl_content;
    public TextView tv_select_ok;

    /**
     * Created with the fragment so setPostFeedListener can be called before the views exist;
     * initView hands this wrapper, not the caller's listener, to the child.
     */
    WarpPostFeedListener warpPostFeedListener = new WarpPostFeedListener();

    public void setPostFeedListener(GuideContentFragment.PostFeedListener postFeedListener) {
        warpPostFeedListener.setPostFeedListener(postFeedListener);
    }

    /**
     * Calls the outer listener first, then re-enables the button, the same way for success and
     * failure.
     */
    public class WarpPostFeedListener implements GuideContentFragment.PostFeedListener {
        protected GuideContentFragment.PostFeedListener postFeedListener;

        @Override
        public void postSuccess() {
            if (postFeedListener != null) {
                postFeedListener.postSuccess();
            }
            if (tv_select_ok != null) {
                if (!tv_select_ok.isEnabled()) {
                    tv_select_ok.setEnabled(true);
                }
            }
        }

        @Override
        public void postFail() {
            if (postFeedListener != null)
                postFeedListener.postFail();
            if (tv_select_ok != null) {
                if (!tv_select_ok.isEnabled()) {
                    tv_select_ok.setEnabled(true);
                }
            }
        }

        public GuideContentFragment.PostFeedListener getPostFeedListener() {
            return postFeedListener;
        }

        public void setPostFeedListener(GuideContentFragment.PostFeedListener postFeedListener) {
            this.postFeedListener = postFeedListener;
        }
    }

    /**
     * Built eagerly so setOnFlashListener can reach it before initView adds it to the layout.
     */
    public GuideContentFragment fragment = new GuideContentFragment();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initWindow(View view) {
        fl_content = (FrameLayout) view.findViewById(R.id.fl_content);
        tv_select_ok = (TextView) view.findViewById(R.id.tv_select_ok);
    }

    @Override
    protected void preInitView() {

    }

    @Override
    protected void initView(View view) {
        // Set before the child is added because the child passes its select listener to its
        // adapter in preInitView.
        fragment.setSelectListener(new GuideContentFragment.SelectListener() {
            @Override
            public void notItemSelected() {
                if (tv_select_ok.isEnabled())
                    tv_select_ok.setEnabled(false);
            }

            @Override
            public void hasItemSelected() {
                if (!tv_select_ok.isEnabled())
                    tv_select_ok.setEnabled(true);
            }
        });
        addFragment(R.id.fl_content, fragment);
        tv_select_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling here blocks repeat taps; the button comes back only through the
                // wrapper's postSuccess or postFail.
                if (tv_select_ok.isEnabled())
                    tv_select_ok.setEnabled(false);
                fragment.postFeedTags();
            }
        });
        fragment.setPostFeedListener(warpPostFeedListener);
    }

    @Override
    protected void afterInitView() {

    }

    public interface OnFlashListener {
        void onFlash();
    }

    public void setOnFlashListener(OnFlashListener onFlashListener) {
        if (fragment != null) {
            fragment.setOnFlashListener(onFlashListener);
        }
    }

    /**
     * Uses the child fragment manager, so the added fragment is tied to this fragment; commit is
     * asynchronous, so the child's views are built after initView returns.
     */
    protected void addFragment(int id, Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(id, fragment);
        ft.commit();
    }
}
