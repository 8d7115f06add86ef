/*
 * Binds a CutsBean to a user cut row. bindViews looks up the cover image and name views.
 * handleData shows the cover and the built display name, and makes the whole row open the video.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.data.bean.CutsBean;

public class UserCutAdapterItem extends BaseAdapterItem<CutsBean> {

	private ImageView iv_cut_video;
	private TextView tv_video_name;

	public UserCutAdapterItem(Context context) {
		super(context);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.item_user_cut;
	}

	@Override
	public void bindViews(View root) {
		this.rootView = root;
		this.iv_cut_video = (ImageView) this.rootView
				.findViewById(R.id.iv_cut_video);
		this.tv_video_name = (TextView) this.rootView
				.findViewById(R.id.tv_video_name);

	}

	@Override
	public void setViews() {
	}

	@Override
	public void handleData(final CutsBean cutsBean, int position) {
		// Each bind replaces the row's click listener, so a click opens the cut from the latest
		// handleData call.
		this.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// food type 2: cut
				IntentUtils.startVideo(context,cutsBean.getFoodId(),2);
			}
		});
		ImageLoaderManager.getInstance().loadToImageView(this.context,
				cutsBean.getCoverUrl(), this.iv_cut_video);
		// The label comes from buildShowName rather than a raw title field.
		this.tv_video_name.setText(cutsBean.buildShowName());
	}

}
