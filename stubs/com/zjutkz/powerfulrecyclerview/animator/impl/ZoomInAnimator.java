// Stand-in for PowerfulRecyclerView's ZoomInAnimator (not served by Maven): only the members this app calls.
package com.zjutkz.powerfulrecyclerview.animator.impl;

import android.animation.ValueAnimator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Added items grow from nothing to full size while they fade in.
 */
public class ZoomInAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        boolean result = super.animateAdd(holder);
        final View view = holder.itemView;
        view.setScaleX(0f);
        view.setScaleY(0f);
        // The fade-in started by DefaultItemAnimator drives the scale too.
        view.animate().setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                view.setScaleX(fraction);
                view.setScaleY(fraction);
            }
        });
        return result;
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder item) {
        item.itemView.animate().setUpdateListener(null);
        item.itemView.setScaleX(1f);
        item.itemView.setScaleY(1f);
    }
}
