/*
 * Shared base for the mix and mad recommendation rows. It inflates one layout and caches the
 * header, icon and strip views in public fields that subclasses fill. It binds a horizontal strip
 * of video cards from the wrapper's source list. Subclasses set the title and icon, then call this
 * handleData for the strip.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.adapter.CommonHorizontalRecycleViewAdapter;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.data.bean.MixMadBean;
import com.netease.prpr.data.bean.warp.WrapListBaseBean;
import com.netease.prpr.view.HorizontalRecycleView;

import java.util.List;

import kale.adapter.item.AdapterItem;

public class MixMadAdapterItem extends BaseAdapterItem implements AdapterItem<WrapListBaseBean<MixMadBean>> {
	public TextView tv_head;
	public LinearLayout ll_tag_head;
	public HorizontalRecycleView hrv_video;
	public LinearLayout ll_big_event;
	public View item_divider;
	public ImageView iv_icon;

	public MixMadAdapterItem(Context context) {
		super(context);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.item_mix_mad;
	}

	@Override
	public void bindViews(View root) {
		this.rootView = root;
		tv_head = (TextView)rootView.findViewById(R.id.tv_head);
		ll_tag_head = (LinearLayout)rootView.findViewById(R.id.ll_tag_head);
		hrv_video = (HorizontalRecycleView)rootView.findViewById(R.id.hrv_video);
		ll_big_event = (LinearLayout)rootView.findViewById(R.id.ll_big_event);
		item_divider = rootView.findViewById(R.id.item_divider);
		iv_icon = (ImageView)rootView.findViewById(R.id.iv_icon);
	}

	/**
	 * Left empty: each subclass wires the header click in its own handleData, since the target
	 * page differs.
	 */
	@Override
	public void setViews() {

	}

	@Override
	public void handleData(WrapListBaseBean<MixMadBean> wrapBean, int position) {
		final List<MixMadBean> list = wrapBean.getSrcList();
		// A new strip adapter on each bind, so a recycled row drops the earlier list.
		hrv_video.setAdapter(new CommonHorizontalRecycleViewAdapter<MixMadBean>(context, list) {
			@Override
			public void handleData(Item item, final MixMadBean mixMadBean, int position) {
				// Each card loads its cover and sets its name; a tap opens the video with the
				// bean's own id and type, replacing any listener left from an earlier card.
				ImageLoaderManager.getInstance().loadToImageView(MixMadAdapterItem.this.context, mixMadBean.getCoverUrl(), item.iv_video_img);
				item.tv_video_name.setText(mixMadBean.getVideoName());
				item.rootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentUtils.startVideo(MixMadAdapterItem.this.context, mixMadBean.getVideoId(), mixMadBean.getType());
					}
				});
			}
		});
	}
}
