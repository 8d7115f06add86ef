/*
 * Mad-recommendation variant of the shared mix/mad row. It sets its own title and icon, lets
 * MixMadAdapterItem fill the video strip, then makes the header open a fixed web list.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;

import com.netease.prpr.R;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.data.bean.MixMadBean;
import com.netease.prpr.data.bean.warp.WrapListBaseBean;

public class MadAdapterItem extends MixMadAdapterItem {
	public MadAdapterItem(Context context) {
		super(context);
	}

	@Override
	public void handleData(WrapListBaseBean<MixMadBean> wrapBean, int position) {
		// tv_head and iv_icon are cached by the parent's bindViews, which has to have run before
		// this bind.
		tv_head.setText(context.getResources().getText(R.string.mad_recommend));
		iv_icon.setImageResource(R.drawable.icon_arrange);
		super.handleData(wrapBean, position);
		ll_tag_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtils.startH5(context, "http://app.example/list/mad");
			}
		});
	}
}
