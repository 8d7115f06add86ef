/*
 * Binds a Food to an item_user_mix_mad row, showing its cover, title, three counters and, on the
 * button, its score. bindViews looks up the views, and handleData fills them and sets a row click
 * that opens the video by id and type. Each bind also records the food's play count, and each
 * click records the opened id.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.data.bean.commonbean.Food;
import com.netease.prpr.utils.CommonUtil;

public class UserMixMadAdapterItem extends BaseAdapterItem<Food> {

	/**
	 * Both are written as side effects: videoId on each click, playNumber on each bind.
	 */
	private int videoId, playNumber;
	public ImageView iv_video_img;
	public TextView tv_video_name, tv_play_num, tv_up_num, tv_point_num;
	public Button btn_score;

	public UserMixMadAdapterItem(Context context) {
		super(context);
	}
	
	

	@Override
	public int getLayoutResId() {
		return R.layout.item_user_mix_mad;
	}

	@Override
	public void bindViews(View root) {
		this.rootView = root;
		iv_video_img = (ImageView) this.rootView.findViewById(R.id.iv_video_img);
		tv_video_name = (TextView) this.rootView.findViewById(R.id.tv_video_name);
		tv_play_num = (TextView) this.rootView.findViewById(R.id.tv_play_num);
		tv_up_num = (TextView) this.rootView.findViewById(R.id.tv_up_num);
		tv_point_num = (TextView) this.rootView.findViewById(R.id.tv_point_num);
		btn_score = (Button) this.rootView.findViewById(R.id.btn_score);

	}

	@Override
	public void setViews() {
	}

	@Override
	public void handleData(final Food food, int position) {
		this.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String foodIdString = food.getFoodId();
				// A null id string falls back to -1; otherwise the decimal string is parsed, so
				// "42" gives 42.
				long foodId = -1;
				if (null != foodIdString) {
					foodId = Long.valueOf(foodIdString);
				}
				IntentUtils.startVideo(context, foodId, food.getType());
				// Narrowing to int keeps the low 32 bits, so ids up to Integer.MAX_VALUE pass
				// through unchanged and -1 stays -1.
				videoId = (int) foodId;
			}
		});
		ImageLoaderManager.getInstance().loadToImageView(this.context,
				food.getCoverUrl(), this.iv_video_img);
		this.tv_video_name.setText(food.getTitle());
		// Each counter is formatted through parseShowCount; the barrage count goes to tv_up_num
		// and the lick count to tv_point_num.
		this.tv_up_num.setText(CommonUtil.parseShowCount(food
				.getBarrageCount()));
		this.tv_play_num.setText(CommonUtil.parseShowCount(food
				.getPlayCount()));
		this.tv_point_num.setText(CommonUtil.parseShowCount(food
				.getLickCount()));

		this.btn_score.setText(CommonUtil.parseShowCount(food
				.getScore()));
		playNumber = food.getPlayCount();
	}
}
