/*
 * Feeds a list of BaseBean rows to a RecyclerView and picks each row's item class from the bean's
 * data type. getItemType hands that type to the kale base adapter, which passes it back to
 * createItem when a new row view is needed. createItem then builds the matching item with the
 * stored Context.
 */
package com.netease.prpr.adapter.home;

import android.content.Context;
import android.support.annotation.NonNull;

import com.netease.prpr.adapter.item.BottomAdapterItem;
import com.netease.prpr.adapter.item.CutAdapterItem;
import com.netease.prpr.adapter.item.FocusAdapterItem;
import com.netease.prpr.adapter.item.FoundTagAdapterItem;
import com.netease.prpr.adapter.item.ItemHeaderAdapterItem;
import com.netease.prpr.adapter.item.MadAdapterItem;
import com.netease.prpr.adapter.item.MixAdapterItem;
import com.netease.prpr.adapter.item.TopicAdapterItem;
import com.netease.prpr.data.bean.BaseBean;

import java.util.List;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

/**
 * Function: 首页发现栏的Adapter
 */
public class FoundRcvAdapter extends CommonRcvAdapter<BaseBean> {
	Context mContext;

	public FoundRcvAdapter(Context context, List<BaseBean> datas) {
		super(datas);
		mContext = context;
	}

	/**
	 * Adds no behavior of its own and only forwards to the base implementation.
	 */
	@NonNull
	@Override
	public Object getConvertedData(BaseBean baseBean, Object flag) {
		return super.getConvertedData(baseBean, flag);
	}

	@Override
	public Object getItemType(BaseBean baseBean) {

		return baseBean.getDataType();
	}

	@NonNull
	@Override
	public AdapterItem createItem(Object type) {
		AdapterItem adapterItem = null;
		// The type arrives as an Object and the cast unboxes it, so getDataType has to yield an
		// Integer-compatible value; for example, 4 selects TopicAdapterItem and 9 selects
		// BottomAdapterItem.
		int flag = (int)type;
		switch (flag) {
			case 1:
				adapterItem = new MixAdapterItem(mContext);
				break;
			case 2:
				adapterItem = new MadAdapterItem(mContext);
				break;
			case 3:
				adapterItem = new FocusAdapterItem(mContext);
				break;
			case 4:
				adapterItem = new TopicAdapterItem(mContext);
				break;
			case 5:
				adapterItem = new CutAdapterItem(mContext);
				break;
			case 6:
				adapterItem = new FoundTagAdapterItem(mContext);
				break;
			case 8:
				adapterItem = new ItemHeaderAdapterItem(mContext);
				break;
			case 9:
				adapterItem = new BottomAdapterItem(mContext);
				break;
			default:
				break;
		}

		return adapterItem;
	}
}
