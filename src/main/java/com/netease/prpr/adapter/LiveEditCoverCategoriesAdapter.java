/*
 * Lists albums as rows of a name and a picture count, taken from two arrays that share the row
 * position as index. getCount follows titles alone, so counts needs at least as many entries. Rows
 * are reused through a ViewHolder kept in the tag, and getView sets both texts on every bind
 * because a recycled row still shows the previous album.
 */
package com.netease.prpr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.prpr.R;

/**
 * Album rows for the folder dialog of LiveEditCoverActivity: the folder name and its picture
 * count. titles and counts share one index.
 */
public class LiveEditCoverCategoriesAdapter extends BaseAdapter {

    private String[] titles;
    private int[] counts;
    private Context mContext;
    private LayoutInflater mInflater;

    public LiveEditCoverCategoriesAdapter(Context context, String[] titles, int[] counts) {
        this.mContext = context;
        this.titles = titles;
        this.counts = counts;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null titles array gives an empty list.
        return titles != null ? titles.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_live_cover_category, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.mTitle = (TextView) convertView.findViewById(R.id.tv_category_title);
            holder.mCount = (TextView) convertView.findViewById(R.id.tv_category_count);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Both texts are set on every bind, so no value of a recycled row remains.
        holder.mTitle.setText(titles[position]);
        // Each album list starts with the camera cell, which is no picture.
        holder.mCount.setText(mContext.getString(R.string.profile_album_count, counts[position] - 1));
        return convertView;
    }

    private class ViewHolder {
        public TextView mTitle;
        public TextView mCount;
    }
}
