/*
 * Plays one video by id and overlays a scrolling comment (danmaku) layer, with inline and
 * full-screen comment input. The id comes from the launching intent, or from a later intent with a
 * non-zero id. initVideoData fetches the video info, stores it in mPlayMadInfoBean and feeds the
 * stream URL, cover, title and comment data into the views. A ViewPlayerUiController built in
 * initPlayer reports time, progress, play state, completion, full screen, bar visibility and
 * errors back through a listener. updatePlayIcon is the single place where video and danmaku are
 * started or paused together. Login is checked before sending comments, focusing an input field or
 * opening the report menu.
 */
package com.netease.prpr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.uicommon.view.PrPopupWindow;
import com.netease.prpr.R;
import com.netease.prpr.activity.videoplayer.VideoView;
import com.netease.prpr.activity.videoplayer.ViewPlayerUiController;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.controls.PreSettingController;
import com.netease.prpr.data.bean.PlayMadInfoBean;
import com.netease.prpr.fragment.VideoMadContentFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.CommonUtil;
import com.netease.prpr.utils.Constant;
import com.netease.prpr.utils.PushServiceUtil;
import com.netease.prpr.utils.SharedPreferenceUtils;
import com.netease.prpr.utils.SoftKeyUtil;
import com.netease.prpr.view.PrVideoDanmakuComponent;

import okhttp3.Call;

/**
 * 播放视频页面
 */
public class VideoPlayerActivity extends BaseFragmentActivity {
    private VideoView videoView;
    private SeekBar seekbar;
    private ViewPlayerUiController controller;
    private TextView timeCurrent;
    private TextView timeDuration;
    private ImageButton puse;
    private RelativeLayout rootView;
    private ImageButton startVideo;
    private ImageButton startVideoBut;
    private RelativeLayout videoviewUpBar;
    private RelativeLayout videoviewBottomBar;
    private ImageButton fullScreen;
    private EditText editText;
    private TextView tvEditextHint;
    private TextView danmakuSend;
    private CheckBox danmakuOpenClose;
    private CheckBox danmakuOpenCloseFullscreen;
    /**
     * Shared by both danmaku checkboxes so the inline and full-screen toggles always show the same
     * state.
     */
    private boolean isDanmakuOpen = true;
    private PrVideoDanmakuComponent danmakuView;
    private ImageButton inputDanmakuBtnFullscreen;
    private RelativeLayout videoPlayerRootView;
    private ImageButton videoviewMore;
    private ImageButton videoviewBack;
    private ImageButton videoviewMoreFullscreen;
    private ImageButton videoviewBackFullscreen;
    private TextView tvTitle;
    private ImageView videoviewCover;
    private LinearLayout loadErrorLayout;
    private TextView tvRelaodData;
    private ImageView senddanmakuCover;
    private PopupWindow popuWindow;
    /**
     * These three flags are read once from preferences in initView and default to false when
     * unset.
     */
    private boolean isWIFIAutoplay;
    private boolean isFullScreenPlay;
    private boolean mobileNet;
    private PrPopupWindow prPopupWindow;
    /**
     * Stays null until the first successful info response, so readers such as the report menu must
     * check it.
     */
    private PlayMadInfoBean mPlayMadInfoBean;
    /**
     * Set only by the mobile-data prompt's answer and never reset, so one choice holds for the
     * rest of the activity's life.
     */
    private boolean allowMobileNet;
    private boolean playComplet;
    private ImageView ivPlayerBackground;
    private LinearLayout sendDanmakuLayout;
    /**
     * Taken from the "videoId" extra; 0 when the extra is absent.
     */
    private long videoId;
    /**
     * One flag for both the inline and the popup input field, written by oprationEditextFocuse and
     * read in setSoftKeyClearFocus.
     */
    boolean editextHasFocuse = false;
    /**
     * Mirrors the controller's full-screen state and decides whether the back buttons leave full
     * screen or finish.
     */
    private boolean isFullScreen;
    private LinearLayout loadError;

    @Override
    protected void initWindow() {
        // The layout must be set before initView looks up views, and initPlayer dereferences those
        // views, so this order cannot change.
        setContentView(R.layout.activity_video_palyer);
        // A missing extra gives 0, which is still sent to the info request unchanged.
        videoId = getIntent().getLongExtra("videoId", 0);
        PushServiceUtil.trackPushMsgOpenEvent(getIntent(), "foodID", String.valueOf(videoId));
        initView();
        initPlayer();
        Log.e("yd", videoId + "");
        // Runs before any data has arrived, so this first fragment gets a null bean; initVideoData
        // replaces it once the info is loaded.
        initPlayFragment();
    }

    @Override
    protected void initData() {
        initVideoData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without a non-zero id are ignored, so the current video keeps playing.
        if (intent != null && intent.getLongExtra("videoId", 0) != 0) {
            videoId = intent.getLongExtra("videoId", 0);
            PushServiceUtil.trackPushMsgOpenEvent(intent, "foodID", String.valueOf(videoId));
            // Builds a fresh controller and registers its listener and all click handlers on the
            // same views again before the new data is requested.
            initPlayer();
            initVideoData();
        }
    }

    @Override
    protected void initView() {
        rootView = (RelativeLayout) findViewById(R.id.ll_player_root);
        videoView = (VideoView) findViewById(R.id.video_view);
        danmakuView = (PrVideoDanmakuComponent) findViewById(R.id.video_player_danmaku_layout);
        danmakuView.initDanmakuView(danmakuView);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        timeCurrent = (TextView) findViewById(R.id.time_current);
        timeDuration = (TextView) findViewById(R.id.time_duration);
        videoviewUpBar = (RelativeLayout) findViewById(R.id.videoview_up_bar);
        videoviewBottomBar = (RelativeLayout) findViewById(R.id.videoview_bottom_bar);
        videoPlayerRootView = (RelativeLayout) findViewById(R.id.video_player_root_view);
        puse = (ImageButton) findViewById(R.id.play_pause);
        fullScreen = (ImageButton) findViewById(R.id.zoom_in_out);
        startVideoBut = (ImageButton) findViewById(R.id.start_video);
        editText = (EditText) findViewById(R.id.video_player_danmaku_input);
        tvEditextHint = (TextView) findViewById(R.id.tv_editext_hint);
        danmakuSend = (TextView) findViewById(R.id.video_player_danmaku_send);
        danmakuOpenClose = (CheckBox) findViewById(R.id.danmaku_open_close);
        danmakuOpenCloseFullscreen = (CheckBox) findViewById(R.id.danmaku_open_close_fullscreen);
        inputDanmakuBtnFullscreen = (ImageButton) findViewById(R.id.input_danmaku_btn);
        videoviewMore = (ImageButton) findViewById(R.id.iv_videoview_more);
        videoviewBack = (ImageButton) findViewById(R.id.iv_videoview_back);
        videoviewMoreFullscreen = (ImageButton) findViewById(R.id.iv_videoview_more_fullscreen);
        videoviewBackFullscreen = (ImageButton) findViewById(R.id.iv_videoview_back_fullscreen);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        videoviewCover = (ImageView) findViewById(R.id.iv_videoview_cover);
        loadErrorLayout = (LinearLayout) findViewById(R.id.load_error);
        tvRelaodData = (TextView) findViewById(R.id.tv_reload_net);
        senddanmakuCover = (ImageView) findViewById(R.id.senddanmaku_cover);
        ivPlayerBackground = (ImageView) findViewById(R.id.iv_player_background);
        sendDanmakuLayout = (LinearLayout) findViewById(R.id.ll_send_danmaku);
        // Preferences are read here, so changing the settings takes effect only when the activity
        // is created again.
        isWIFIAutoplay = SharedPreferenceUtils.getInstance().getBoolean("sp_presetting_auto_play", false);
        isFullScreenPlay = SharedPreferenceUtils.getInstance().getBoolean("sp_presetting_full_screen", false);
        mobileNet = SharedPreferenceUtils.getInstance().getBoolean("sp_presetting_mobile_play", false);

        // One popup instance is reused by both "more" buttons, and each click replaces its click
        // listener.
        prPopupWindow = new PrPopupWindow(this);
    }

    /**
     * 初始化视频数据
     */
    private void initVideoData() {
        // Also used by the reload button through initData. Success fills the player and views;
        // failure shows the error layout.
        CommonHttpManager.getInstance().getWorkVideoInfo(videoId, new CommonHttpManager.IJsonObjectParse<PlayMadInfoBean>() {
            @Override
            public void parseObject(PlayMadInfoBean playMadInfoBean) {
                if (playMadInfoBean != null) {
                    mPlayMadInfoBean = playMadInfoBean;
                    // The response can arrive after the user has left, so the UI work is skipped
                    // once the activity is finishing or, on API 17 and later, destroyed.
                    if (!isFinishing()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                            return;
                        }
                        // Replaces the placeholder fragment with one that now carries the loaded
                        // bean.
                        initPlayFragment();
                        // The stream path is set even when the id check below fails, but cover,
                        // autoplay, title and the error-layout reset then never run.
                        videoView.setVideoPath(playMadInfoBean.getFood().getStreamUrl());
                        String foodId = playMadInfoBean.getFood().getFoodId();
                        if (foodId != null) {
                            // Long.valueOf throws NumberFormatException if the id string is not
                            // numeric.
                            danmakuView.initDanmakuData(Long.valueOf(foodId));
                            //封面
                            ImageLoaderManager.getInstance().loadToImageView(VideoPlayerActivity.this, playMadInfoBean.getFood().getCoverUrl(), videoviewCover);
                            //wifi自动播放
                            if (isWIFIAutoplay && CommonUtil.isWifiNet(VideoPlayerActivity.this)) {
                                videoView.start();
                                // isWIFIAutoplay is true here, so updatePlayIcon also starts the
                                // video a second time, resumes danmaku and shows the pause icon.
                                updatePlayIcon(isWIFIAutoplay);
                                danmakuView.startDanmaku();
                            } else {
                                // Pauses and shows the play icon and background, which leaves the
                                // cover visible until the user starts playback.
                                updatePlayIcon(false);
                            }
                            //视频标题
                            tvTitle.setText(playMadInfoBean.getFood().getTitle());
                            // Hides an error layout that an earlier failed request or player error
                            // may have shown.
                            loadErrorLayout.setVisibility(View.GONE);
                            //请求成功后通知更新播放数
                            sendBroadcast(new Intent(Constant.ACTION_UPDATE_DATA_PLAYNUM));
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The error layout holds the reload text, whose click runs the request again.
                loadErrorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initPlayFragment() {
        VideoMadContentFragment fragment = new VideoMadContentFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_videoview, fragment);
        ft.commitAllowingStateLoss();

        fragment.videoId = videoId;
        fragment.mPlayMadInfoBean = mPlayMadInfoBean;
    }

    private void initPlayer() {
        controller = new ViewPlayerUiController(this, videoView);
        controller.setListener(new ViewPlayerUiController.UpdatePlayerUiListener() {
            @Override
            public void currentTimeDefult(long currentTimeDefult) {
                // For a live stream there is no meaningful position, so a fixed label replaces the
                // time and the duration is hidden.
                if (videoView.isLive()) {
                    timeCurrent.setText("直播中...");
                    timeDuration.setVisibility(View.INVISIBLE);
                } else {
                    timeCurrent.setText(videoView.generateTime(currentTimeDefult));
                }
            }

            @Override
            public void durationTimeDefult(long durationTimeDefult) {
                timeDuration.setText(videoView.generateTime(durationTimeDefult));
            }

            @Override
            public void updateCurrentTime(long currentTime) {
                timeCurrent.setText(videoView.generateTime(currentTime));
            }

            @Override
            public void updateTouchedCurrentTime(long currentTime) {
                // Fires while the user drags the seek bar, so the comment layer follows the chosen
                // position.
                danmakuView.seekToDanmaku(currentTime);
                Log.e("yd", "" + videoView.generateTime(currentTime));
            }

            @Override
            public void progressDefult(int progressDefult) {
                seekbar.setProgress(progressDefult);
            }

            @Override
            public void updateProgress(long progress) {
                // Values are narrowed to int because SeekBar only accepts int progress.
                seekbar.setProgress((int) progress);
            }

            @Override
            public void updateBufferPercentage(long bufferPercentage) {
                // The buffered amount is drawn as the seek bar's secondary progress behind the
                // played part.
                seekbar.setSecondaryProgress((int) bufferPercentage);
            }

            @Override
            public void setSeekListener(SeekBar.OnSeekBarChangeListener mSeekListener) {
                // The controller supplies the seek logic, and this attaches it to the seek bar.
                seekbar.setOnSeekBarChangeListener(mSeekListener);
            }

            @Override
            public void updatePlayerStatus(boolean isplaying) {
                // Playback state is applied when mobile playback is enabled in settings, the
                // device is on Wi-Fi, or the user has allowed mobile data on this page. Otherwise
                // the prompt appears. The user's answer is kept for the rest of this activity's life.
                if (mobileNet || allowMobileNet || CommonUtil.isWifiNet(VideoPlayerActivity.this)) {
                    // The argument is inverted, so the reported state is toggled: playing true
                    // pauses the video, false starts it.
                    updatePlayIcon(!isplaying);
                } else {
                    // Inside this branch allowMobileNet is always false, so the prompt shows on
                    // every toggle until the user allows mobile data.
                    if (!allowMobileNet) {
                        //未允许移动网络播放时，弹出提示框
                        new PreSettingController(VideoPlayerActivity.this).showMobileNetUseWindow(VideoPlayerActivity.this, new PreSettingController.MobileNetCallBack() {
                            @Override
                            public void callBack(boolean canPlay) {
                                //“false” 不允许播放  “true” 允许播放
                                allowMobileNet = canPlay;
                                // A refusal passes false, which pauses and keeps the play icon.
                                updatePlayIcon(canPlay);
                            }
                        });
                    }
                }
            }

            @Override
            public void updatePlayerComplet(boolean isPlayerComplet) {
                // On completion the background and cover come back and playback is paused through
                // updatePlayIcon.
                ivPlayerBackground.setVisibility(isPlayerComplet ? View.VISIBLE : View.GONE);
                playComplet = isPlayerComplet;
                updatePlayIcon(!isPlayerComplet);
                videoviewCover.setVisibility(isPlayerComplet ? View.VISIBLE : View.GONE);
                // Leaving the completed state restarts playback, so the comment layer is rewound
                // to 0 to match.
                if (!isPlayerComplet) {
                    danmakuView.seekToDanmaku(0);
                }
            }

            @Override
            public void updatePlayerFullScreen(boolean isFullScreen) {
                // Stored before the icons are updated so back-button handling sees the new state.
                VideoPlayerActivity.this.isFullScreen = isFullScreen;
                updateFullScreenIcon(isFullScreen);
            }

            @Override
            public void setTouchListener(View.OnTouchListener listener) {
                // Touches anywhere on the root layout go to the controller.
                rootView.setOnTouchListener(listener);
            }

            @Override
            public void updateShowControlerBar(boolean isShow) {
                updateControllerBarShowHide(isShow);
                // The dark background follows the bars, so it appears and disappears with them.
                ivPlayerBackground.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }

            @Override
            public void setOnErrorListener(int what, int extra) {
                // Player errors reuse the same error layout as a failed info request, so the
                // reload text covers both.
                loadErrorLayout.setVisibility(View.VISIBLE);
                Toast.makeText(VideoPlayerActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
        initViewOpration();
    }

    /**
     * 预先设置
     */
    private void initViewOpration() {
        videoView.setAspectRatio(1);
        controller.setScreenWake(true);//播放全屏常亮
        // The centre start button is handed to the controller.
        controller.setPlayerStatus(startVideoBut);
        // 视频控制bar 隐藏
        controller.hideActionBar(true);
        //弹幕控制开关
        danmakuOpenClose.setChecked(isDanmakuOpen);
        //编辑状态的操作
        oprationEditextFocuse(editText);
        //发送弹幕操作
        sendDanmaku();

        // The live check runs during setup, and the listener's currentTimeDefult checks again when
        // time is first reported.
        seekbar.setEnabled(!videoView.isLive());
        if (videoView.isLive()) {
            timeCurrent.setText("直播中...");
            timeDuration.setVisibility(View.INVISIBLE);
        }

        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.toggleFullScreen();
            }
        });

        // The full-screen-play preference is applied once, during setup.
        if (isFullScreenPlay) {
            controller.setFullScreenPlay();
        }

        tvRelaodData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        videoviewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In full screen the back button only leaves full screen; a second press finishes
                // the activity.
                if (isFullScreen) {
                    controller.toggleFullScreen();
                } else {
                    finish();
                }
            }
        });

        videoviewBackFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {
                    controller.toggleFullScreen();
                } else {
                    finish();
                }
            }
        });

        videoviewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users go to login instead of seeing the menu.
                if (!LoginManager.getInstance().hasLogin()) {
                    IntentUtils.startLogin(VideoPlayerActivity.this);
                    return;
                }
                prPopupWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //举报
                        if (mPlayMadInfoBean != null) {
                            // 3 is passed on unchanged as the report kind.
                            IntentUtils.startInformActivity(VideoPlayerActivity.this, 3, mPlayMadInfoBean.getFood().getFoodId());
                        }
                    }
                });
                prPopupWindow.showAsDropDown(videoviewMore);
            }
        });

        videoviewMoreFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginManager.getInstance().hasLogin()) {
                    IntentUtils.startLogin(VideoPlayerActivity.this);
                    return;
                }
                prPopupWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //举报
                        if (mPlayMadInfoBean != null) {
                            IntentUtils.startInformActivity(VideoPlayerActivity.this, 3, mPlayMadInfoBean.getFood().getFoodId());
                        }
                    }
                });
                prPopupWindow.showAsDropDown(videoviewMoreFullscreen);
            }
        });

        danmakuOpenClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shared flag, then applies it to the comment layer and sets both
                // checkbox backgrounds so the two toggles agree.
                isDanmakuOpen = !isDanmakuOpen;
                if (isDanmakuOpen) {
                    danmakuView.showHideDanmaku(isDanmakuOpen);
                    danmakuOpenClose.setBackgroundResource(R.drawable.danmaku_open);
                    danmakuOpenCloseFullscreen.setBackgroundResource(R.drawable.danmaku_open);


                } else {
                    danmakuView.showHideDanmaku(isDanmakuOpen);
                    danmakuOpenClose.setBackgroundResource(R.drawable.danmaku_close);
                    danmakuOpenCloseFullscreen.setBackgroundResource(R.drawable.danmaku_close);
                }
            }
        });

        danmakuOpenCloseFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same handling as the inline toggle, so either checkbox gives the same result.
                isDanmakuOpen = !isDanmakuOpen;
                if (isDanmakuOpen) {
                    danmakuView.showHideDanmaku(isDanmakuOpen);
                    danmakuOpenClose.setBackgroundResource(R.drawable.danmaku_open);
                    danmakuOpenCloseFullscreen.setBackgroundResource(R.drawable.danmaku_open);
                } else {
                    danmakuView.showHideDanmaku(isDanmakuOpen);
                    danmakuOpenClose.setBackgroundResource(R.drawable.danmaku_close);
                    danmakuOpenCloseFullscreen.setBackgroundResource(R.drawable.danmaku_close);
                }
            }
        });

        inputDanmakuBtnFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full screen has no inline input row, so a popup input is opened instead.
                showInputDanmakuPopupWindow(VideoPlayerActivity.this);
            }
        });
        // Clears the inline field's focus when the soft keyboard is hidden.
        setSoftKeyClearFocus(rootView, editText);
    }

    /**
     * 发送弹幕操作
     */
    private void sendDanmaku() {
        // The inline send button and text field share the handlers that the full-screen popup also
        // uses.
        setSendViewOnClickListener(danmakuSend, editText);
        setEditTextChangeListener(editText, danmakuSend);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The controller is given the activity on both stop and restart. onRestart does not start
        // the video itself, so resuming after the pause below is left to the controller or the
        // user.
        controller.isBackgroundUpdatePlayerStatus(this);
        videoView.pause();
        Log.e("yd", "跳转");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        controller.isBackgroundUpdatePlayerStatus(VideoPlayerActivity.this);

        Log.e("yd", "跳回来了");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller and danmaku layer are released after the base class runs its own
        // teardown.
        controller.videoOnDistory();
        danmakuView.onDestroy();
    }

    private void updatePlayIcon(boolean isPlaying) {
        // The background overlay is shown whenever playback is paused and hidden while playing.
        ivPlayerBackground.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        if (isPlaying) {
            videoviewCover.setVisibility(View.GONE);
            danmakuView.resumeDanmaku();
            // The icon shows the action a tap will take: pause while playing, play while paused.
            startVideoBut.setBackgroundResource(R.drawable.pause_video);
            videoView.start();
            controller.setInitShowHideUpBottomBar(false);
            // The send row is made visible on first play and is not hidden again on pause.
            sendDanmakuLayout.setVisibility(View.VISIBLE);

        } else {
            danmakuView.puseDanmaku();
            startVideoBut.setBackgroundResource(R.drawable.play_video);
            videoView.pause();
            controller.setInitShowHideUpBottomBar(true);
        }
    }

    private void updateControllerBarShowHide(boolean isShow) {
        Log.e("yd", isShow + "");
        if (isShow) {
            videoviewUpBar.setVisibility(View.VISIBLE);
            videoviewBottomBar.setVisibility(View.VISIBLE);
            startVideoBut.setVisibility(View.VISIBLE);

        } else {
            videoviewUpBar.setVisibility(View.GONE);
            videoviewBottomBar.setVisibility(View.GONE);
            startVideoBut.setVisibility(View.GONE);
        }
    }

    private void updateFullScreenIcon(boolean isFullScreen) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoPlayerRootView.getLayoutParams();
        if (isFullScreen) {
            // Full screen swaps the normal back and more buttons for their full-screen versions
            // and shows the danmaku toggle, the input button and the title.
            fullScreen.setBackgroundResource(R.drawable.video_player_zoom_in);
            //全屏bar
            videoviewBack.setVisibility(View.GONE);
            videoviewMore.setVisibility(View.GONE);
            videoviewBackFullscreen.setVisibility(View.VISIBLE);
            videoviewMoreFullscreen.setVisibility(View.VISIBLE);
            danmakuOpenCloseFullscreen.setVisibility(View.VISIBLE);
            inputDanmakuBtnFullscreen.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            // The LayoutParams object read from the view is changed in place; no new params are
            // set on the view.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        } else {
            fullScreen.setBackgroundResource(R.drawable.video_player_zoom_out);
            //全屏bar
            videoviewBack.setVisibility(View.VISIBLE);
            videoviewMore.setVisibility(View.VISIBLE);
            videoviewBackFullscreen.setVisibility(View.GONE);
            videoviewMoreFullscreen.setVisibility(View.GONE);
            danmakuOpenCloseFullscreen.setVisibility(View.GONE);
            inputDanmakuBtnFullscreen.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            // Outside full screen the player is given a fixed height of 220 passed through the
            // controller's dip2pixel, at full width.
            params.height = controller.dip2pixel(this, 220);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Attached to both the inline field and each popup field, all writing the one editextHasFocuse
     * flag.
     */
    private void oprationEditextFocuse(final EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editextHasFocuse = true;
                    // A logged-out user is sent to login and the field drops focus at once, so no
                    // text can be typed until after login.
                    if (!LoginManager.getInstance().hasLogin()) {
                        IntentUtils.startLogin(VideoPlayerActivity.this);
                        editText.clearFocus();
                    } else {
                        // Only a logged-in user's focus hides the inline hint;
                        // setSoftKeyClearFocus brings it back.
                        tvEditextHint.setVisibility(View.GONE);
                    }
                } else {//失去焦点
                    editextHasFocuse = false;
                }

            }
        });
    }

    /**
     * 弹出输入框
     */
    public void showInputDanmakuPopupWindow(Activity activity) {
        // A new view and PopupWindow are built on every call, and the popuWindow field always
        // points to the latest one.
        LinearLayout view = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.danmaku_popup_window, null);
        EditText editTextDanmakuFullsceen = (EditText) view.findViewById(R.id.video_player_danmaku_input_fullscreen);
        TextView mDanmakuSendTextViewFullscreen = (TextView) view.findViewById(R.id.video_player_danmaku_send_fullscreen);
        ImageView hideEditextFulllscreen = (ImageView) view.findViewById(R.id.iv_hide_editext_fulllscreen);

        popuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes keyboard input away from the activity; outside touches dismiss
        // it.
        popuWindow.setFocusable(true);
        popuWindow.setTouchable(true);
        popuWindow.setOutsideTouchable(true);
        popuWindow.update();
        popuWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

        // Shown at the top of the screen, 30 pixels down.
        popuWindow.showAtLocation(view.getRootView(), Gravity.TOP,
                0, 30);
        // The window is set to resize when the keyboard appears, and the setting stays on the
        // activity after the popup closes.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        editTextDanmakuFullsceen.setFocusable(true);
        editTextDanmakuFullsceen.setFocusableInTouchMode(true);
        // The field takes focus and the keyboard is toggled open so typing can start without
        // another tap.
        editTextDanmakuFullsceen.requestFocus();
        ((InputMethodManager) editTextDanmakuFullsceen.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        setSoftKeyClearFocus(view, editTextDanmakuFullsceen);
        //编辑状态的操作
        oprationEditextFocuse(editTextDanmakuFullsceen);
        //发送按钮的监听
        setSendViewOnClickListener(mDanmakuSendTextViewFullscreen, editTextDanmakuFullsceen);
        //弹幕输入框的监听
        setEditTextChangeListener(editTextDanmakuFullsceen, mDanmakuSendTextViewFullscreen);
        hideEditextFulllscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuWindow.dismiss();
            }
        });
        popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the cover and background and sets the controller's bar flag to false,
                // matching the bars this method hides below.
                senddanmakuCover.setVisibility(View.GONE);
                ivPlayerBackground.setVisibility(View.GONE);
                controller.isShowTopBottomBar = false;
            }
        });
        // The cover sits over the video while the popup is open, and the bars are hidden so they
        // do not show through.
        senddanmakuCover.setVisibility(View.VISIBLE);
        videoviewUpBar.setVisibility(View.GONE);
        videoviewBottomBar.setVisibility(View.GONE);
        startVideoBut.setVisibility(View.GONE);
    }

    /**
     * 弹幕输入框的监听
     */
    private void setEditTextChangeListener(EditText editText, final TextView textView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At 150 characters or more each change shows a toast and leaves the button style
                // as it was. Below that, 1 to 149 characters give the active style and 0 the grey
                // style.
                if (s.length() >= 150) {
                    Toast.makeText(VideoPlayerActivity.this, "不能超过150字哦", Toast.LENGTH_SHORT).show();
                } else if (s.length() > 0) {
                    textView.setBackgroundResource(R.drawable.video_player_danmaku_p_shape);
                    textView.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.c333333));
                } else if (s.length() == 0) {
                    textView.setBackgroundResource(R.drawable.video_player_danmaku_s_shape);
                    textView.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.A8A8A8));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 监听输入框的发送
     */
    private void setSendViewOnClickListener(TextView textView, final EditText editText) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs a login; logged-out users are sent to login and the text is kept.
                if (!LoginManager.getInstance().hasLogin()) {
                    IntentUtils.startLogin(VideoPlayerActivity.this);
                    return;
                }
                // Both checks use the trimmed text, but sendDanmakuData below gets the text untrimmed,
                // so leading and trailing spaces reach the danmaku.
                if (editText.getText().toString().trim().length() == 0) {
                    Toast.makeText(VideoPlayerActivity.this, "填充弹幕不能为空哦!", Toast.LENGTH_SHORT).show();
                } else if (editText.getText().toString().trim().length() > 150) {
                    Toast.makeText(VideoPlayerActivity.this, "不能超过150字哦!", Toast.LENGTH_SHORT).show();
                } else {
                    // The comment is tied to the video's current position so it appears at that
                    // moment in playback.
                    danmakuView.sendDanmakuData(editText.getText().toString(), videoView.getCurrentPosition(), new PrVideoDanmakuComponent.SendDanmakuListener() {
                        @Override
                        public void sendSuccess() {
                            // After a send the field is emptied and unfocused, and a broadcast
                            // reports the new comment count.
                            editText.setText("");
                            editText.clearFocus();
                            sendBroadcast(new Intent(Constant.ACTION_UPDATE_BARRG_NUMBER));
                            // popuWindow is null only until the first full-screen input, so inline
                            // sends after that also dismiss the last popup and hide the cover.
                            if (popuWindow != null) {
                                popuWindow.dismiss();
                                senddanmakuCover.setVisibility(View.GONE);
                            }
                            SoftKeyUtil.hideHideSoftKey(VideoPlayerActivity.this, editText);
                        }

                        @Override
                        public void sendFail() {
                            // On failure the text is kept so the user can try again.
                            Toast.makeText(VideoPlayerActivity.this, "发送弹幕失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Used for the inline field on the root view and for each popup field on its own view.
     */
    private void setSoftKeyClearFocus(final View view, final EditText editText) {
        SoftKeyUtil.IsSoftKeyHide(view, new SoftKeyUtil.SoftKeyHideShowListener() {
            @Override
            public void softKeyShow() {

            }

            @Override
            public void softKeyHide() {
                // If the field held focus, clearFocus runs the focus listener first, which resets
                // editextHasFocuse before the check below.
                editText.clearFocus();
                // The hint returns only for an empty, unfocused field outside full screen.
                // oprationEditextFocuse hides it on focus.
                if (editText.getText().length() == 0 && !editextHasFocuse && !isFullScreen) {
                    tvEditextHint.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
