/*
 * Video player screen that adds a danmaku layer and network-dependent play settings on top of the
 * inherited player. onCreate reads the video id from the intent, builds a PreSettingController and
 * wires the danmaku toggle and send button. The inherited player then calls the overridden hooks,
 * which pass pause, resume, restart, destroy, send and show events on to the
 * PrVideoDanmakuComponent. Starting playback goes through the controller's mobile-network check,
 * and subclasses extend startVideo to act only once that check passes. The controller is released
 * and cleared in onDestroy.
 */
package com.netease.prpr.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.lanvevio.prvideo.activity.VideoPlayActivity;
import com.netease.prpr.R;
import com.netease.prpr.controls.PreSettingController;
import com.netease.prpr.utils.ScreenUtil;
import com.netease.prpr.utils.SharedPreferenceUtils;
import com.netease.prpr.view.PrVideoDanmakuComponent;

public class BasePlayActivity extends VideoPlayActivity {
    public RelativeLayout hovSendDanmakuLayout;
    protected long videoId;
    private PreSettingController preSettingController;
    public PrVideoDanmakuComponent prVideoDanmakuComponent;
    /**
     * Last state passed to showDanmakuFullScreen.
     */
    private boolean isCheckedFullScreen;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * network callbacks run on the UI thread.
     */
    final Handler uIHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Assigned before the videoId check, so it is set even when setup returns early; the
        // orientation and danmaku hooks use it without a null check.
        prVideoDanmakuComponent = (PrVideoDanmakuComponent) findViewById(R.id.video_player_danmaku_layout);
        if (null != intent) {
            // A missing extra yields -1 and setup stops here. The controller then stays unset, the
            // danmaku component is not initialised, and none of the listeners below are wired.
            videoId = intent.getLongExtra("videoId", -1);
            if (videoId == -1) {
                return;
            }
            preSettingController = new PreSettingController(this);
            Log.e("yd", "videoId=" + videoId);

            // Reset to open on each successful creation, so the toggle's earlier choice is not
            // carried over; MadPlayActivity's touch listener reads this key.
            SharedPreferenceUtils.getInstance().putBoolean("isdanmakuOpen", true);
            // 弹幕视图; the data loads once playback may start
            prVideoDanmakuComponent.initDanmakuView(prVideoDanmakuComponent);
            // The listener is attached only when the toggle is enabled; a disabled toggle leaves
            // danmaku visibility as it is.
            if (danmakuOpenClose.isEnabled()) {
                danmakuOpenClose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Both branches show or hide the danmaku and store the new state; only the
                        // background drawable differs.
                        if (isChecked) {
                            danmakuOpenClose.setBackgroundResource(R.drawable.danmaku_player_open_fullscreen);
                            showDanmakuFullScreen(isChecked);
                            SharedPreferenceUtils.getInstance().putBoolean("isdanmakuOpen", isChecked);
                        } else {
                            danmakuOpenClose.setBackgroundResource(R.drawable.danmaku_player_close_fullscreen);
                            showDanmakuFullScreen(isChecked);
                            SharedPreferenceUtils.getInstance().putBoolean("isdanmakuOpen", isChecked);
                        }
                    }
                });
            }
            // backageFullscreen stays visible after sending until the device returns to portrait,
            // where onConfigurationChanged hides it.
            sendDanmakuFullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendDanmakuFullScreen();
                    mVideoOperationComponent.video_player_operation_bar.setVisibility(View.GONE);
                    mVideoOperationComponent.mMediaController.setVisibility(View.GONE);
                    backageFullscreen.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The current resources configuration is read rather than newConfig; orientations other
        // than landscape and portrait do nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  //当前为横屏
            prVideoDanmakuComponent.handleAfterOrientationChanged(Configuration.ORIENTATION_LANDSCAPE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  //当前为竖屏
            prVideoDanmakuComponent.handleAfterOrientationChanged(Configuration.ORIENTATION_PORTRAIT);
            backageFullscreen.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStartVideo() {
        // Playback starts only when the callback reports true; on false the video stays stopped.
        preSettingController.mobileNetCanPlay(new PreSettingController.MobileNetCallBack() {
            @Override
            public void callBack(boolean canPlay) {
                if (canPlay) {
                    startVideo();
                }
            }
        });
    }

    /**
     * Calls the inherited start directly, so the network check in onStartVideo is not run again;
     * subclasses override this to add work after playback is allowed.
     */
    public void startVideo() {

        super.onStartVideo();
    }

    @Override
    public void danmakuPause() {
        super.danmakuPause();
        prVideoDanmakuComponent.puseDanmaku();
    }

    @Override
    public void danmakuResume() {
        super.danmakuResume();
        prVideoDanmakuComponent.resumeDanmaku();
    }

    @Override
    public void danmakuRestart() {
        // The component restarts before the superclass here, while the other hooks call super
        // first.
        prVideoDanmakuComponent.startDanmaku();
        super.danmakuRestart();
    }

    @Override
    public void danmakuonDestroy() {
        super.danmakuonDestroy();
        prVideoDanmakuComponent.onDestroy();
    }

    @Override
    public void sendDanmakuFullScreen() {
        super.sendDanmakuFullScreen();
        prVideoDanmakuComponent.initPopupWindow(this);
    }

    @Override
    public void showDanmakuFullScreen(boolean isChecked) {
        super.showDanmakuFullScreen(isChecked);
        prVideoDanmakuComponent.showHideDanmaku(isChecked);
        isCheckedFullScreen = isChecked;
    }

    @Override
    public boolean isPlaying() {
        return super.isPlaying();
    }

    @Override
    public void seektoDanmaku(long position) {
        super.seektoDanmaku(position);
    }

    @Override
    protected int getStatusBarHeight() {
        return ScreenUtil.sStatusBarHeight;
    }

    protected void replaceBottomFragment(Fragment videoInfoFragment) {
        replaceFragment(R.id.content_view, videoInfoFragment);
    }

    protected void replaceHeaderFragment(Fragment videoInfoFragment) {
        replaceFragment(R.id.fl_space, videoInfoFragment);
    }

    /**
     * Used by both helpers: replaces whatever fragment fills the container and commits
     * asynchronously; commit throws IllegalStateException if the activity state has already been
     * saved.
     */
    protected void replaceFragment(int resourId, Fragment videoInfoFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(resourId, videoInfoFragment);
        ft.commit();
    }

    @Override
    public boolean isAutoPlay() {
        return preSettingController.isWiFiNetAutoPlay();
    }

    @Override
    protected void fullScreenPlay() {
        // preSettingCallBack is an inherited field passed to the controller along with the
        // full-screen request.
        preSettingController.fullScreenPlay(preSettingCallBack);
    }

    @Override
    protected void onDestroy() {
        // The null check covers an onCreate that returned early without a controller; the
        // reference is cleared before the superclass tears down.
        if (preSettingController != null) {
            preSettingController.releaseData();
            preSettingController = null;
        }
        super.onDestroy();
    }
}
