/*
 * Wraps one row view and offers setters that find a child by id, change it and return the holder,
 * so calls can be chained inside convert. getView caches each lookup in a SparseArray keyed by id,
 * so a found child is searched for only once per holder. The image setters start Glide loads into
 * a child ImageView; the round one draws the loaded bitmap as a circular drawable.
 */
package com.netease.prpr.adapter.baseadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Holder of one CommonSingleTypeAdapter row. Child views are looked up by id once and kept.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final Context mContext;

    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // An id with no child is stored as null and so is searched for again on the next call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked: asking for the wrong view class throws ClassCastException where the caller
        // assigns the result.
        return (V) view;
    }

    public RecyclerViewHolder setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public RecyclerViewHolder setTextColor(int viewId, int color) {
        TextView textView = getView(viewId);
        textView.setTextColor(color);
        return this;
    }

    public RecyclerViewHolder setBackGround(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public RecyclerViewHolder setViewVisablity(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public RecyclerViewHolder setImageByUrl(Activity activity, int viewId, String url) {
        ImageView imageView = getView(viewId);
        // Glide ties the load to the activity's lifecycle.
        Glide.with(activity).load(url).into(imageView);
        return this;
    }

    /**
     * Loads the image cropped to a circle, showing placeId until it arrives.
     */
    public RecyclerViewHolder setRoundImageByUrl(final Context context, int viewId, String url, int placeId) {
        ImageView imageView = getView(viewId);
        // centerCrop fills the view's size first, and setCircular then rounds the bitmap to a
        // circle as wide as its smaller side.
        Glide.with(context).load(url).asBitmap().centerCrop().placeholder(placeId)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circle.setCircular(true);
                        // Overriding setResource puts the circular drawable, not the plain bitmap,
                        // into the view.
                        view.setImageDrawable(circle);
                    }
                });
        return this;
    }

    public RecyclerViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /** A tap anywhere on the row. */
    public RecyclerViewHolder setOnItemClickListener(View.OnClickListener listener) {
        // Applies to the whole row view, not to a child.
        itemView.setOnClickListener(listener);
        return this;
    }
}
