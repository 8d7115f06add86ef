/*
 * Shows a list in which every row, whatever its type, is drawn by a FollowAdapterItem built with
 * the Context given at construction, over the raw list passed to the base adapter.
 */
package com.netease.prpr.adapter.home;

import android.content.Context;
import android.support.annotation.NonNull;

import com.netease.prpr.adapter.item.FollowAdapterItem;

import java.util.List;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

/**
 * Function: 首页关注栏的Adapter
 */

public class FollowAdapter extends CommonRcvAdapter {

	Context mContext;

	public FollowAdapter(Context context, List datas) {
		super(datas);
		this.mContext = context;
	}

	@NonNull
	@Override
	public AdapterItem createItem(Object type) {
		return new FollowAdapterItem(mContext);
	}
}
