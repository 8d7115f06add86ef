/*
 * Plays a work video: after the base setup it requests the work's details by video id. Once they
 * arrive, on the main thread, it adds the content fragment, wires the toolbar's more menu,
 * broadcasts a play-count update with the id, and loads the stream and cover. Danmaku data is
 * loaded only after the base class's network check lets playback start. A touch listener shows or
 * hides the media controller only while danmaku is flagged open in shared preferences.
 */
package com.netease.prpr.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.lanvevio.uicommon.view.PrPopupWindow;
import com.netease.prpr.R;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.data.bean.FollowItemBean;
import com.netease.prpr.data.bean.PlayMadInfoBean;
import com.netease.prpr.fragment.VideoMadContentFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.Constant;
import com.netease.prpr.utils.SharedPreferenceUtils;
import com.orhanobut.logger.Logger;

import okhttp3.Call;

public class MadPlayActivity extends BasePlayActivity {

    /**
     * Created once in onCreate and reused for every press of the more button.
     */
    PrPopupWindow prPopupWindow;
    /**
     * Null until the details request succeeds; the fragment, the broadcast and the popup action
     * all read it.
     */
    PlayMadInfoBean mPlayMadInfoBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prPopupWindow = new PrPopupWindow(this);
        CommonHttpManager.getInstance().getWorkVideoInfo(videoId, new CommonHttpManager.IJsonObjectParse<PlayMadInfoBean>() {
            @Override
            public void parseObject(PlayMadInfoBean playMadInfoBean) {
                if (playMadInfoBean == null) {
                    finish();
                    return;
                }
                Logger.d(playMadInfoBean);
                // Stored before posting so the posted runnable and later popup clicks see the same
                // bean.
                mPlayMadInfoBean = playMadInfoBean;

                uIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initPlayFragment();
                        updateDataBroad();

                        FollowItemBean workInfo = mPlayMadInfoBean.getWorkInfo();
                        Logger.d("run() called with: mPlayMadInfoBean=" + mPlayMadInfoBean);
                        setVideoUrl(workInfo.getVideoId(), workInfo.getVideoUrl(), workInfo.getVideoName());
                        ImageLoaderManager.getInstance().loadToImageView(MadPlayActivity.this, workInfo.getCoverUrl(), mVideoOperationComponent.mFrontCoverView);
                    }
                });

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                finish();
            }
        });

        initSuperTouch();


    }

    private void initSuperTouch() {
        touchOperationComponent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Defaults to false when the key is absent; BasePlayActivity writes true when it
                // sets up a valid video id.
                boolean isDanmakuOpen = SharedPreferenceUtils.getInstance().getBoolean("isdanmakuOpen", false);
                if (isDanmakuOpen) {
                    if (mediaController.isShowing()) {
                        mediaController.hide();
                    } else {
                        mediaController.show();

                    }
                }
                // Returning false leaves the event unconsumed, so other handlers still receive it.
                return false;
            }
        });
    }

    private void initPlayFragment() {
        VideoMadContentFragment videoInfoFragment = new VideoMadContentFragment();
        videoInfoFragment.videoId = videoId;
        videoInfoFragment.mPlayMadInfoBean = mPlayMadInfoBean;
        replaceBottomFragment(videoInfoFragment);
        final View rl_more = toolbar.findViewById(R.id.rl_more);
        rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's listener is replaced on each press; its action passes the work type
                // plus one (type 0 gives 1) and the work's video id to
                // IntentUtils.startInformActivity.
                prPopupWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int type = mPlayMadInfoBean.getWorkInfo().getType();
                        IntentUtils.startInformActivity(MadPlayActivity.this, type + 1, mPlayMadInfoBean.getWorkInfo().getVideoId());
                    }
                });
                prPopupWindow.showAsDropDown(rl_more);
            }
        });

    }

    @Override
    public void startVideo() {
        super.startVideo();
        // Uses the intent's videoId, not the id from the fetched work info.
        prVideoDanmakuComponent.initDanmakuData(videoId);
    }

    private void updateDataBroad() {
        Intent intent = new Intent();
        intent.setAction(Constant.ACTION_UPDATE_DATA_PLAYNUM);
        // Reads the fetched bean, so this is only called from the posted runnable after
        // mPlayMadInfoBean is set.
        intent.putExtra("videoId", mPlayMadInfoBean.getWorkInfo().getVideoId());
        sendBroadcast(intent);
    }

    /**
     * Both this and onDestroy add nothing, so only the base orientation handling and controller
     * release apply.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
