/*
 * Binds one followed-video card: cover image, name, score and duration, where a tap on the cover
 * starts the video. bindViews caches the views that handleData fills on every bind, and setViews
 * does nothing.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.data.bean.FocusVideoBean;

import kale.adapter.item.AdapterItem;

/**
 * Function: 首页关注栏的View
 */

public class FocusAdapterItem extends BaseAdapterItem implements AdapterItem<FocusVideoBean> {

	private Button btn_score;
	private Button btn_time;
	public ImageView iv_top;
	public LinearLayout ll_top;
	public TextView tv_video_name;

	public FocusAdapterItem(Context context) {
		super(context);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.item_focus_video;
	}

	@Override
	public void bindViews(View root) {
		this.rootView = root;

		iv_top = (ImageView)rootView.findViewById(R.id.iv_video_img);
		tv_video_name = (TextView)rootView.findViewById(R.id.tv_video_name);
		btn_score = (Button)rootView.findViewById(R.id.btn_score);
		btn_time = (Button)rootView.findViewById(R.id.btn_time);
		ll_top = (LinearLayout)rootView.findViewById(R.id.ll_top);
	}

	@Override
	public void setViews() {


	}

	@Override
	public void handleData(final FocusVideoBean focusVideoBean, int position) {

		String cover = focusVideoBean.getCoverUrl();
		ImageLoaderManager.getInstance().loadToImageView(context, cover, iv_top);
		tv_video_name.setText(focusVideoBean.getVideoName());
		// Concatenating with an empty string hands setText a String, so the score is shown as
		// text.
		btn_score.setText(focusVideoBean.getScore() + "");
		String durationStr = focusVideoBean.getDurationStr();
		btn_time.setText(durationStr);
		// The button is hidden for a null or empty duration and shown again otherwise, because a
		// recycled card keeps the visibility set for an earlier video; for example, a card that
		// hid it for an empty duration shows it again for "03:20".
		if (durationStr == null || TextUtils.isEmpty(durationStr)) {
			btn_time.setVisibility(View.GONE);
		} else {
			btn_time.setVisibility(View.VISIBLE);
		}
		// Re-set on each bind so the listener captures the current bean's id and type.
		iv_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.startVideo(context, focusVideoBean.getVideoId(), focusVideoBean.getType());
			}
		});
	}
}
