/*
 * A RelativeLayout that hides itself (GONE) when tapped anywhere on it, and carries string key
 * constants for its callers.
 */
package com.netease.bolo.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class GuideTipsLayout extends RelativeLayout {
	public static final String SP_IS_FIRST_LANDSCAPE = "sp_is_first_landscape";
	public static final String SP_IS_FIRST_HOME_HOT = "sp_is_first_home_hot";
	public static final String SP_IS_FIRST_VIDEO_ACTIVITY_PALY_FOLLOW = "sp_is_first_video_activity_play_follow";
	public static final String SP_IS_FIRST_VIDEO_ACTIVITY_PLAY_DANMU = "sp_is_first_video_activity_play_danmu";
	private Context mContext;
	/**
	 * All three constructors funnel into the three-argument one, so the click listener is
	 * installed however the view is created, in code or from XML.
	 */
	public GuideTipsLayout(Context context) {
		this(context,null);
	}
	
	public GuideTipsLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GuideTipsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		
		// Any tap on the layout removes it from layout entirely (GONE, not INVISIBLE), so one tap
		// dismisses it.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		});
	}


	public void guide(final String key){
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
}
