/*
 * Draws the discovery section of cut videos: a header that opens a fixed web list, and a
 * horizontal strip of video cards. bindViews caches the child views that setViews and handleData
 * then use, so it has to run first. setViews wires the header once, and each handleData builds a
 * fresh strip adapter over the wrapper's source list.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.prpr.R;
import com.netease.prpr.adapter.CommonHorizontalRecycleViewAdapter;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.data.bean.CutsBean;
import com.netease.prpr.data.bean.warp.WrapListBaseBean;
import com.netease.prpr.view.HorizontalRecycleView;

import java.util.List;

import kale.adapter.item.AdapterItem;

/**
 * Function: 首页发现栏的剪辑视频栏
 */
public class CutAdapterItem extends BaseAdapterItem implements AdapterItem<WrapListBaseBean<CutsBean>> {
	public TextView tv_head;
	public LinearLayout ll_tag_head;
	public HorizontalRecycleView hrv_video;
	public LinearLayout ll_big_event;
	public View item_divider;

	public CutAdapterItem(Context context) {
		super(context);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.item_cut;
	}

	@Override
	public void bindViews(View root) {

		// rootView and context are inherited from BaseAdapterItem, and rootView is where every
		// child view below is looked up.
		this.rootView = root;
		tv_head = (TextView)rootView.findViewById(R.id.tv_head);
		ll_tag_head = (LinearLayout)rootView.findViewById(R.id.ll_tag_head);
		hrv_video = (HorizontalRecycleView)rootView.findViewById(R.id.hrv_video);
		ll_big_event = (LinearLayout)rootView.findViewById(R.id.ll_big_event);
		item_divider = rootView.findViewById(R.id.item_divider);
	}

	@Override
	public void setViews() {
		ll_tag_head.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				IntentUtils.startH5(context, "http://app.example/list/video");
			}
		});
	}

	@Override
	public void handleData(final WrapListBaseBean<CutsBean> wrapBean, int position) {
		final List<CutsBean> list = wrapBean.getSrcList();
		// A new adapter on each bind replaces whatever list the recycled row showed before; the
		// anonymous subclass binds each card in the strip.
		hrv_video.setAdapter(new CommonHorizontalRecycleViewAdapter<CutsBean>(context, list) {

			@Override
			public void handleData(Item item, final CutsBean cutsBean, int position) {
				String cover = cutsBean.getCover();
				// An entry with a null or empty cover shows the placeholder instead of the previous
				// entry's image (the loader skips an empty path); name and click listener are bound
				// as for any other entry.
				if (cover == null || TextUtils.isEmpty(cover)) {
					Glide.clear(item.iv_video_img);
					item.iv_video_img.setImageResource(R.drawable.bg_rectangle);
				}
				item.tv_video_name.setText(cutsBean.buildShowName());
				ImageLoaderManager.getInstance().loadToImageView(CutAdapterItem.this.context, cover, item.iv_video_img);
				// The listener is replaced every time a card is bound, so a recycled card always
				// opens the video it now shows.
				item.rootView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unlike the other strips, the video type here is the constant 2 and is
						// not read from the bean.
						IntentUtils.startVideo(CutAdapterItem.this.context, cutsBean.getVideoId(), 2);
					}
				});
			}
		});
	}
}
