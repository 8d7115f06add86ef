/*
 * Pages a list of data objects, building one view per page with the subclass's getCustomView and
 * using that view itself as the page key, so isViewFromObject compares by identity.
 * instantiateItem adds the new view to the container and destroyItem removes it again.
 */
package com.netease.prpr.adapter.baseadapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of one view per data object; getCustomView builds the page for an object.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {
    /**
     * Starts empty so getCount works before setDatas; setDatas must not be given null, since
     * getCount reads its size.
     */
    private List<T> mDatas = new ArrayList<>();

    /**
     * Replaces the data; all pages are built again.
     */
    public void setDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public abstract View getCustomView(T data);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getCustomView(mDatas.get(position));
        // The view is added to the container before it is returned as the page key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are never kept across setDatas, so each one is rebuilt from the new data.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
