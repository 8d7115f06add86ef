/*
 * Controls a pop-up bar that slides down into place and back up out of view. setViews builds both
 * animations, so it must run after bindViews and before show or dismiss, because the animations
 * use rootView and both animation fields. The listeners drive the bar's visibility. handleData
 * binds nothing, and tv_content is found but its text is not set here.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.data.bean.BaseBean;

public class FeedTopNewNumAdapterItem extends BaseAdapterItem<BaseBean> {
    public TextView tv_content;
    public View rootView;

    public FeedTopNewNumAdapterItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_pop_feed_top;
    }

    @Override
    public void bindViews(View root) {
        rootView = root;
        tv_content = (TextView) rootView.findViewById(R.id.tv_content);
    }

    private Animation popInAnimation;
    private Animation popOutAnimation;

    @Override
    public void setViews() {
        // Y moves from -1 to 0 times the view's own height, so the bar starts one full height
        // above its place and slides down over 500 ms.
        popInAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        popInAnimation.setDuration(500);
        popInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The bar becomes visible as the slide starts, so it can be hidden beforehand and
                // still animate in.
                rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // This is the reverse move, from 0 to -1 times its own height, over 300 ms.
        popOutAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
        popOutAnimation.setDuration(300);
        popOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // GONE is set when the slide-out starts, not when it ends.
                rootView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void handleData(BaseBean baseBean, int position) {
    }

    /**
     * show and dismiss only start an animation, and each call replaces any animation already
     * running on rootView.
     */
    public void show() {
        rootView.startAnimation(popInAnimation);
    }
    public void dismiss() {
        rootView.startAnimation(popOutAnimation);
    }
}
