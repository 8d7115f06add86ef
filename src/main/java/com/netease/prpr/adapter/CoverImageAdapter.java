/*
 * Supplies the cells of a picture grid from a list of Image beans, reusing inflated cells through
 * a ViewHolder kept in each view's tag. getView is the only place cells are filled: position 0
 * always gets the fixed camera icon, and every other position gets the picture loaded from the
 * image's path through ImageLoaderManager, with bg_square shown meanwhile. The list is the
 * caller's own, not a copy, so its changes show once the adapter is notified.
 */
package com.netease.prpr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.prpr.R;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.data.bean.Image;

import java.util.ArrayList;

/**
 * Grid of one album's pictures for LiveEditCoverActivity. Cell 0 is the camera placeholder the
 * activity puts at the head of every list; the other cells show the picture at the image's path.
 */
public class CoverImageAdapter extends BaseAdapter {

    /**
     * The list passed in by the caller; null gives an empty grid.
     */
    private ArrayList<Image> images;
    private Context mContext;
    private LayoutInflater mInflater;

    public CoverImageAdapter(Context context, ArrayList<Image> images) {
        this.mContext = context;
        this.images = images;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new cell is inflated and searched for its ImageView; a recycled cell already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_cover_image, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.mImage = (ImageView) convertView.findViewById(R.id.iv_cover_image);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (position == 0) {
            // A recycled picture cell may still have a load running; it must not land on the camera cell.
            Glide.clear(holder.mImage);
            // CENTER keeps the camera icon at its own size; it is set every time because a
            // recycled picture cell still has CENTER_CROP.
            holder.mImage.setScaleType(ImageView.ScaleType.CENTER);
            holder.mImage.setImageResource(R.drawable.profile_ic_camera);
        } else {
            // Set on every bind because a recycled camera cell still has CENTER.
            holder.mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderManager.getInstance().loadToImageView(mContext, images.get(position).getPath(), holder.mImage, R.drawable.bg_square);
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView mImage;
    }
}
