/*
 * RecyclerView scroll listener that overrides no callbacks and ignores its context.
 */
package com.netease.prpr.common.image;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public class PicassoScrollListener extends RecyclerView.OnScrollListener {

    public PicassoScrollListener(Context context) {
    }
}
