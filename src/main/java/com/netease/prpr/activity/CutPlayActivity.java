/*
 * Plays a single cut: after the base setup it shows a header fragment, hides the danmaku controls
 * and toolbar, and requests the cut's details by video id. When the details arrive, the UI work is
 * posted to the main thread, where the bottom info fragment is added, a play-count update is
 * broadcast, and the stream URL and cover are loaded. An empty result or an error closes the page.
 * Orientation changes show or hide the header space.
 */
package com.netease.prpr.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.netease.prpr.R;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.data.bean.businessbean.CutsInfo;
import com.netease.prpr.data.bean.commonbean.Food;
import com.netease.prpr.fragment.CutPlayHeaderFragment;
import com.netease.prpr.fragment.CutPlayInfoFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.Constant;
import com.orhanobut.logger.Logger;

import okhttp3.Call;

public class CutPlayActivity extends BasePlayActivity {
    private View topSpaceView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topSpaceView = findViewById(R.id.fl_space);
        View top = findViewById(R.id.activity_video);
        top.setBackgroundColor(getResources().getColor(R.color.bg_black));
        topSpaceView.setVisibility(View.VISIBLE);

        // Cuts play without the danmaku toggle and send button, so both are hidden after the base
        // class has set them up.
        danmakuOpenClose.setVisibility(View.GONE);
        sendDanmakuFullScreen.setVisibility(View.GONE);
        CutPlayHeaderFragment videoInfoFragment = new CutPlayHeaderFragment();
        // videoId is read from the intent in the base onCreate, which runs first.
        videoInfoFragment.videoId = videoId;
        replaceHeaderFragment(videoInfoFragment);

        CommonHttpManager.getInstance().loadPlayCutInfo(videoId, new CommonHttpManager.IJsonObjectParse<CutsInfo>() {
            @Override
            public void parseObject(final CutsInfo cutsInfo) {
                // No data means nothing to play, so the page closes. An error goes to onError
                // instead, which closes the page as well.
                if (cutsInfo == null) {
                    finish();
                    return;
                }
                Logger.d(cutsInfo);
                final Food cutsBean = cutsInfo.getCutInfo().getFood();
                // Fragment and view changes are posted to uIHandler so they run on the main thread
                // whatever thread delivers the callback.
                uIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initBottomFragmet(cutsInfo);
                        updateDataBroad();

                        // The food's tag names, joined with "|", go as the third argument
                        // alongside its id as a Long and its stream URL.
                        setVideoUrl(Long.valueOf(cutsBean.getFoodId()), cutsBean.getStreamUrl(), cutsBean.buildTagName("|"));
                        Logger.d("run() called with: mPlayMadInfoBean=" + cutsBean);
                        ImageLoaderManager.getInstance().loadToImageView(CutPlayActivity.this, cutsBean.getCoverUrl(), mVideoOperationComponent.mFrontCoverView);
                    }
                });

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                finish();
            }
        });

        // The flag stays true in both orientations handled below.
        hideToolBar = true;
        toolbar.setVisibility(View.GONE);
    }

    private void initBottomFragmet(CutsInfo cutsInfo) {
        CutPlayInfoFragment videoInfoFragment = new CutPlayInfoFragment();
        videoInfoFragment.setCutsInfo(cutsInfo);
        replaceBottomFragment(videoInfoFragment);
    }

    private void updateDataBroad() {
        // Unlike MadPlayActivity's broadcast, this one carries no videoId extra.
        Intent intent = new Intent();
        intent.setAction(Constant.ACTION_UPDATE_DATA_PLAYNUM);
        sendBroadcast(intent);
    }

    Handler handler = new Handler();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the header space and portrait shows it again.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  //当前为横屏
            topSpaceView.setVisibility(View.GONE);
            hideToolBar = true;

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  //当前为竖屏
            topSpaceView.setVisibility(View.VISIBLE);
            hideToolBar = true;


        }
    }


}
