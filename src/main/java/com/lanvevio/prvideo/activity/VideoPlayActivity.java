/*
 * Hosts a video player component and a control component, gives both the same VideoPlayerHelper as
 * their event dispatcher, and implements the helper's PlayCallBack so the helper can drive
 * playback and the UI. Lifecycle callbacks send ONPAUSE, ONRESUME and ONDESTORY events to that
 * dispatcher, and a screen wake lock is held from onResume to onPause. setVideoUrl fills a
 * LocalVideo, initVideoInfo prefers a downloaded copy of the file and sets up both components, and
 * auto play posts a handler message that dispatches VIDEO_MAIN_START, which the helper turns into
 * onStartVideo. The danmaku hooks and several protected methods are empty in this class, and
 * orientation changes resize both components.
 */
package com.lanvevio.prvideo.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.prvideo.R;
import com.lanvevio.prvideo.VideoPlayerHelper;
import com.lanvevio.uicommon.utils.FilePathUtil;
import com.lanvevio.uicommon.utils.NetUtils;
import com.netease.bolo.android.interfaces.PreSettingInterface;
import com.netease.bolo.android.view.DisplayUtil;
import com.netease.bolo.android.view.GuideTipsLayout;
import com.netease.bolo.android.view.IEventDispatcher;
import com.netease.bolo.android.view.LocalVideo;
import com.netease.bolo.android.view.VideoInfoItem;
import com.netease.bolo.android.view.VideoOperationComponent;
import com.netease.bolo.android.view.VideoPlayerComponent;
import com.netease.bolo.android.view.VideoView;

import java.io.File;

import tv.danmaku.ijk.media.widget.MediaController;

public class VideoPlayActivity extends AppCompatActivity implements VideoPlayerHelper.PlayCallBack, View.OnClickListener{

    private static final String TAG = "VideoPlayActivity";

    public IEventDispatcher mIEventDispatcher;
    protected Toolbar toolbar;
    private VideoPlayerComponent mVideoPlayerComponent;
    public VideoOperationComponent mVideoOperationComponent;
    public MediaController mediaController;
    public TextView sendDanmakuFullScreen;
    public CheckBox danmakuOpenClose;

    /**
     * Handled by mHandler below, which turns it into a VIDEO_MAIN_START event; initVideoInfo posts
     * it when the LocalVideo is set to auto play.
     */
    private static final int MSG_AUTO_PLAY_POSITION = 1001;
    private LocalVideo mLocalVideo;
    protected PreSettingInterface preSettingCallBack;
    public RelativeLayout touchOperationComponent;
    public View           backageFullscreen; //播放窗口的背景
    public static final String EXTRA_LOCAL_VIDEO = "local_video";
    /**
     * A FULL_WAKE_LOCK created in onCreate, acquired in onResume and released in onPause. Each
     * onPause follows an onResume, so acquire and release stay paired.
     */
    private PowerManager.WakeLock   mWakeLock                = null;  // 电源管理，使得屏幕常亮
    private boolean                 mIsFirstClickStart       = false;
    /**
     * When true, onMediaControllerShown in portrait leaves the toolbar's visibility as it is
     * instead of showing it.
     */
    public boolean hideToolBar = false;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_main);

        PowerManager power = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = power.newWakeLock(PowerManager.FULL_WAKE_LOCK, "video");
        // The dispatcher must exist before initBaseUI, because initBaseUI hands mIEventDispatcher
        // to both components; swapping these lines would give them null.
        mIEventDispatcher = new VideoPlayerHelper(this,this, this);
        mLocalVideo = new LocalVideo();
        initBaseUI();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
        }

        // ONPAUSE pauses a playing video and remembers it; the ONRESUME in onResume restarts only
        // that case.
        mIEventDispatcher.dispatchEvent(IEventDispatcher.EVENT_ACTIVITY_ONPAUSE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }

        mIEventDispatcher.dispatchEvent(IEventDispatcher.EVENT_ACTIVITY_ONRESUME);
    }

    @Override
    protected void onDestroy() {
        // ONDESTORY closes the video and danmaku before super.onDestroy runs.
        mIEventDispatcher.dispatchEvent(IEventDispatcher.EVENT_ACTIVITY_ONDESTORY);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The control component returns true when it has handled back itself; only otherwise does
        // the activity's default back run.
        if (!mVideoOperationComponent.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Stores the new intent so that later getIntent calls return it instead of the one that
        // first started the activity.
        this.setIntent(newIntent);
    }

    private void initBaseUI(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mVideoPlayerComponent = (VideoPlayerComponent) findViewById(R.id.live_video_layout);
        mVideoOperationComponent = (VideoOperationComponent) findViewById(R.id.video_player_operation_component);
        //修改字体颜色，需要设置collapsingToolbar的一系列颜色
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
        ImageView video_player_custom_top_bar_back = (ImageView) toolbar.findViewById(R.id.video_player_back);
        TextView  video_player_custom_top_bar_title = (TextView) toolbar.findViewById(R.id.video_player_title);
        video_player_custom_top_bar_back.setOnClickListener(this);
        video_player_custom_top_bar_title.setOnClickListener(this);

        int defaultTitleColor = getResources().getColor(R.color.video_player_title_bar_color);
        collapsingToolbar.setCollapsedTitleTextColor(defaultTitleColor);
        collapsingToolbar.setExpandedTitleColor(defaultTitleColor);
        // View.findViewById checks the view's own id first, and the id looked up here is the
        // control component's own id.
        touchOperationComponent = (RelativeLayout) mVideoOperationComponent.findViewById(R.id.video_player_operation_component);
        backageFullscreen = mVideoPlayerComponent.backageFullscreen;
        // Both components share one dispatcher, so events from either one reach
        // VideoPlayerHelper.dispatchEvent.
        mVideoPlayerComponent.setILiveEventDispatcher(mIEventDispatcher);
        mVideoOperationComponent.setILiveEventDispatcher(mIEventDispatcher);
        preSettingCallBack = mVideoOperationComponent.getPreSettingCallBack();
        mediaController = mVideoOperationComponent.getMediaController();
        sendDanmakuFullScreen = mVideoOperationComponent.sendDanmaku;
        danmakuOpenClose = mVideoOperationComponent.danmakuOpenClose;

    }

    /**
     * Returns a fixed 48; nothing here measures the real status bar.
     */
    protected int getStatusBarHeight(){
        return 48;
    }

    public void initVideoInfo(String id,String videoUrl,String videoTitle){
        // The id is parsed with Long.valueOf here and in hasDownloadVideoCache, so the id must be
        // numeric. A cached file path replaces the URL that setVideoUrl stored.
        if (hasDownloadVideoCache(id)) {
            String videoFilePath = FilePathUtil.getVideoFilePath(Long.valueOf(id));
            if (videoFilePath != null) {
                mLocalVideo.setVideoUrl(videoFilePath);
            }
        }

        // Runs only after the URL has been settled, so the player gets either the cached file or
        // the remote URL.
        mVideoPlayerComponent.init(mLocalVideo, mVideoOperationComponent.getMediaController());

        VideoInfoItem videoInfoItem = new VideoInfoItem();

        videoInfoItem.setTitle(videoTitle);

        mVideoOperationComponent.init(videoInfoItem, null, null);
        // Auto play goes through the handler to VIDEO_MAIN_START, which checks the network and
        // then calls onStartVideo.
        if (mLocalVideo.isAutoPlay()) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_AUTO_PLAY_POSITION));
        }
    }

    protected boolean mobileNetCanPlay(){
        return false;
    }

    /**
     * Stores the id as a string, for example 42 becomes "42", together with the URL and the
     * isAutoPlay flag, then builds the UI through initVideoInfo. If a cached file exists for 42,
     * its local path replaces the URL.
     */
    public void setVideoUrl(long id,String url,String title){
        mLocalVideo.setVideoId(""+id);
        mLocalVideo.setVideoUrl(url);
        mLocalVideo.setAutoPlay(isAutoPlay());
        initVideoInfo(mLocalVideo.getVideoId(),url,title);
    }

    /**
     * Returns false, so initVideoInfo never posts the auto play message unless a subclass
     * overrides this.
     */
    protected boolean isAutoPlay(){
        return false;
    }


    /**
     * new File never gives null, so the result depends only on whether the file exists at the path
     * FilePathUtil builds from the id.
     */
    private boolean hasDownloadVideoCache(String id) {
       String cacheVideoPath = FilePathUtil.getVideoFilePath(Long.valueOf(id));
        File cacheVideo = new File(cacheVideoPath);
        return cacheVideo != null && cacheVideo.exists();
    }

    public VideoPlayerComponent getVideoPlayerComponent() {
        return mVideoPlayerComponent;
    }

    public VideoOperationComponent getVideoPlayerOperationComponent() {
        return mVideoOperationComponent;
    }
    /**
     * Empty here; onConfigurationChanged calls it with true in landscape and false in portrait.
     */
    public void getIsLandscape(boolean isLandscape) {
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reads the orientation from the current resources rather than from newConfig. Landscape
        // stretches both components to fill the parent; portrait sets their height from the
        // portrait height dimension. super runs last.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GuideTipsLayout guideTipsLayout = (GuideTipsLayout) findViewById(R.id.video_player_gesture_guide);
            guideTipsLayout.guide(GuideTipsLayout.SP_IS_FIRST_LANDSCAPE);
            getIsLandscape(true);
            CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) mVideoPlayerComponent.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoPlayerComponent.handleAfterOrientationChanged(Configuration.ORIENTATION_LANDSCAPE);
            CollapsingToolbarLayout.LayoutParams layoutParams1 = (CollapsingToolbarLayout.LayoutParams) mVideoOperationComponent.getLayoutParams();
            layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoOperationComponent.handleAfterOrientationChanged(Configuration.ORIENTATION_LANDSCAPE);
            // Reapplies the top bar rules for the new orientation, so landscape shows the control
            // component's own top bar and hides the toolbar.
            onMediaControllerShown();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getIsLandscape(false);
            CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) mVideoPlayerComponent.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.video_player_componnent_portrait_height);
            mVideoPlayerComponent.handleAfterOrientationChanged(Configuration.ORIENTATION_PORTRAIT);
            CollapsingToolbarLayout.LayoutParams layoutParams1 = (CollapsingToolbarLayout.LayoutParams) mVideoOperationComponent.getLayoutParams();
            layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams1.height = getResources().getDimensionPixelOffset(R.dimen.video_player_componnent_portrait_height);
            mVideoOperationComponent.handleAfterOrientationChanged(Configuration.ORIENTATION_PORTRAIT);
            onMediaControllerShown();
        }
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back icon closes the activity; tapping the title dispatches VIDEO_MAIN_START.
        if (id == R.id.video_player_back) {
            finish();
        } else if (id == R.id.video_player_title) {
            mIEventDispatcher.dispatchEvent(IEventDispatcher.EVENT_OPERATION_VIDEO_MAIN_START);
        }
    }
    /**
     * 开始播放
     */
    @Override
    public void onStartVideo() {
        // Checks the network again; the VIDEO_MAIN_START path has already checked and shown a
        // toast, while this one does nothing when offline.
        boolean isConnected = NetUtils.isConnected(this);
        if(isConnected){
            mIsFirstClickStart = true;
            mVideoPlayerComponent.playVideo();
            // Runs after playVideo starts playback; it is empty in this class.
            fullScreenPlay();
        }
    }

    protected void fullScreenPlay(){

    }


    @Override
    public void onMediaControllerShown() {
        // Portrait shows the toolbar (unless hideToolBar is set) and hides the control component's
        // top bar; landscape does the reverse.
        if (DisplayUtil.isPortrait(this)) {

            if(!hideToolBar) {
                toolbar.setVisibility(View.VISIBLE);
            }
            mVideoOperationComponent.setOperationTopBarVisibility(true, View.GONE);
        } else {
            toolbar.setVisibility(View.GONE);
            mVideoOperationComponent.setOperationTopBarVisibility(true, View.VISIBLE);
        }
    }

    @Override
    public void onMediaControllerHidden() {
        // Both orientations hide the control component's top bar. Only portrait hides the toolbar,
        // since in landscape onMediaControllerShown has already hidden it.
        if (DisplayUtil.isPortrait(this)) {
            toolbar.setVisibility(View.GONE);
            mVideoOperationComponent.setOperationTopBarVisibility(false, View.GONE);
        } else {
            mVideoOperationComponent.setOperationTopBarVisibility(false, View.GONE);
        }
    }

    @Override
    public boolean isPlaying() {
        // VideoPlayerHelper calls this on ONPAUSE to decide whether to pause and remember that
        // playback was running.
        return getVideoPlayerComponent().getVideoView().isPlaying();
    }

    @Override
    public void pause() {
        // pause and start make their call only when getVideoView returns a view, so either one
        // does nothing before a view exists.
        VideoView videoView = getVideoPlayerComponent().getVideoView();
        if (videoView != null) {
            getVideoPlayerComponent().getVideoView().pause();
        }
    }

    @Override
    public void start() {
        VideoView videoView = getVideoPlayerComponent().getVideoView();
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void closeVideo() {
        getVideoPlayerComponent().closeVideo();
    }

    public LocalVideo getLocalVideo() {
        return mLocalVideo;
    }


    @Override
    public void hidePlayBtn() {
        getVideoPlayerOperationComponent().hidePlayBtn();
    }

    @Override
    public int getCurrentPosition() {
        VideoView videoView = getVideoPlayerComponent().getVideoView();
        // VideoPlayerHelper saves this value on PAUSED, and on STARTED it divides the gap between
        // the two values by 1000 to get seconds.
        return videoView.getCurrentPosition();
    }

    /**
     * Built when the activity is constructed, before onCreate, so it is ready when initVideoInfo
     * posts to it. The message is handled on a later pass of the looper, so the dispatch happens
     * after initVideoInfo has returned.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_PLAY_POSITION:
                    mIEventDispatcher.dispatchEvent(IEventDispatcher.EVENT_OPERATION_VIDEO_MAIN_START);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * VideoPlayerHelper calls this on STARTED when playback resumes less than 2 s from the
     * position saved at pause; it is empty in this class.
     */
    public void danmakuResume(){

    }

    /**
     * Called on PAUSED and LOAD_FAIL.
     */
    public void danmakuPause(){

    }

    /**
     * Called on STARTED when no pause position is saved, which is the state after PREPARED or
     * LOAD_FAIL; here it only logs.
     */
    public void danmakuRestart(){
        Log.e("yd","danmakuRestart");
    }

    public void seektoDanmaku(long tim){

    }

    /**
     * Called on ONDESTORY after closeVideo.
     */
    public void danmakuonDestroy(){

    }

    public void  sendDanmakuFullScreen(){

    }
    public void showDanmakuFullScreen(boolean isChecked){

    }

}
