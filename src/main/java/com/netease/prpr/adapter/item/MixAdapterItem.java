/*
 * Mix-recommendation variant of the shared mix/mad row. It sets the mix title and icon before the
 * parent fills the strip, then points the header at a fixed web list.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;

import com.netease.prpr.R;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.data.bean.MixMadBean;
import com.netease.prpr.data.bean.warp.WrapListBaseBean;

public class MixAdapterItem extends MixMadAdapterItem {

	public MixAdapterItem(Context context) {
		super(context);
	}
	@Override
	public void handleData(WrapListBaseBean<MixMadBean> wrapBean, int position) {
		tv_head.setText(context.getResources().getText(R.string.mix_recommend));
		iv_icon.setImageResource(R.drawable.icon_snacks);
		super.handleData(wrapBean, position);
		// Wired again on each bind rather than in setViews, because the parent's setViews is empty
		// and the target differs per subclass.
		ll_tag_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtils.startH5(context, "http://app.example/list/mix");
			}
		});
	}
}
