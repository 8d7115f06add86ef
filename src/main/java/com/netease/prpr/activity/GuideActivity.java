/*
 * Hosts the guide fragment declared in the layout and sets the header text on its inner fragment.
 * When a post succeeds it opens the main screen and finishes. Back is ignored, so the only way out
 * through this activity is a successful post.
 */
package com.netease.prpr.activity;

import android.support.v4.app.Fragment;

import com.netease.prpr.R;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.fragment.home.v3.GuideContentFragment;
import com.netease.prpr.fragment.home.v3.GuideFragment;

public class GuideActivity extends BaseFragmentActivity{

	private GuideFragment guideFragment;

	@Override
	protected void initWindow() {
		setContentView(R.layout.activity_guide);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_guide);
		if (fragment!=null && fragment instanceof GuideFragment) {
			guideFragment = (GuideFragment)fragment;
			// The header is set in initWindow, right after the layout is inflated.
			guideFragment.fragment.headerString = getResources().getString(R.string.guide_header);
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		guideFragment.setPostFeedListener(new GuideContentFragment.PostFeedListener() {
			@Override
			public void postSuccess() {
				IntentUtils.startMain(GuideActivity.this);
				GuideActivity.this.finish();
			}
			@Override
			public void postFail() {

			}

		});
	}


	@Override
	public void onBackPressed() {
		// Back is disabled on the guide screen
	}
}
