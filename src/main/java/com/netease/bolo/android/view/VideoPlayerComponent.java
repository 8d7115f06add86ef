/*
 * Hosts the VideoView and the load-tip view and turns player callbacks into states: onPrepared,
 * onInfo, onCompletion and most errors are mapped onto onStateChanged, which sets the tip and
 * sends a matching IEventDispatcher event. playVideo configures the VideoView, starts from the
 * stored position and starts a WatchRecordManager; completion and closeVideo stop that record, and
 * closeVideo also removes the phone-call listener registered in onFinishInflate. Gestures from
 * VideoGestureHelper come back through the IVideoGesture methods to toggle controls, pause or
 * resume, and seek. Callers need init and setILiveEventDispatcher before playVideo, since state
 * changes dispatch without a null check.
 */
package com.netease.bolo.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.lanvevio.prvideo.R;
import com.lanvevio.uicommon.view.LoadTipsView;
import com.netease.bolo.android.interfaces.IVideoGesture;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.MediaController;

public class VideoPlayerComponent extends RelativeLayout implements
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnCompletionListener, IVideoGesture {

    /**
     * Values for onStateChanged. LOAD_OK and PREPARED both set the same tip, TIPS_LOADED_OK.
     */
    public static final int STATE_LOAD_FAIL = 0;
    public static final int STATE_LOAD_OK   = 1;
    public static final int STATE_LOADING   = 2;
    public static final int STATE_PREPARED   = 3;

    /**
     * PAUSED only dispatches an event and leaves the tip as it was; COMPLETION dispatches and also
     * stops the watch record.
     */
    public static final int STATE_PAUSED   = 4;
    public static final int STATE_COMPLETION   = 5;

    protected Context mContext;
    protected LoadTipsView mLoadTips;
    protected VideoView    mVideoView;
    protected LocalVideo   mLocalVideo;

    protected VideoGestureHelper mVideoGestureHelper;
    protected IEventDispatcher                   mIEventDispatcher;

    private WatchRecordManager mWatchRecordManager; // 历史记录

    private MediaController mMediaController;

    public View backageFullscreen;

    public VideoPlayerComponent(Context context) {
        this(context, null);
    }

    public VideoPlayerComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Registered only here; closeVideo unregisters it and playVideo does not register it
        // again, so playback after closeVideo runs without call handling.
        listenPhoneState();
        mLoadTips = (LoadTipsView) findViewById(R.id.video_load_tips);
        mLoadTips.setOnReloadListener(new LoadTipsView.OnReloadListener() {
            @Override public void onReload() {
                playVideo();
            }
        });
        mVideoGestureHelper = new VideoGestureHelper(mContext, this, this, this);

        mVideoView = (VideoView) findViewById(R.id.live_video_view);
        backageFullscreen = findViewById(R.id.iv_danmaku_backage_fullscreen);
    }

    /**
     * A null controller keeps whichever one was stored before, and playVideo attaches that one to
     * the VideoView.
     */
    public void init(LocalVideo localVideo, MediaController mediaController) {
        mLocalVideo = localVideo;
        if (mediaController != null) {
            this.mMediaController = mediaController;
            mMediaController.setInstantSeeking(false);
        }
    }


    /**
     * Returns false and does nothing when no LocalVideo or no VideoView is set; an empty URL
     * reports STATE_LOAD_FAIL and also returns false. Otherwise it stops any current playback,
     * reattaches the controller and all five listeners, loads the URL at the saved position and
     * starts, so the reload tip runs through this same path.
     */
    public boolean playVideo() {
        if (mLocalVideo != null) {
            if (TextUtils.isEmpty(mLocalVideo.getVideoUrl()) ) {
                onStateChanged(STATE_LOAD_FAIL);
                return false;
            }
            if (mVideoView != null) {
                if (mVideoView.isPlaying()) {
                    mVideoView.stopPlayback();
                }
                mVideoView.setMediaController(mMediaController);
                mVideoView.setOpenMediaCodec(false);
                mVideoView.setPauseInBackground(false);
                mVideoView.setBufferStrategy(1);
                mVideoView.setVideoLayout(1);

                mVideoView.setOnPreparedListener(this);
                mVideoView.setOnBufferingUpdateListener(this);
                mVideoView.setOnErrorListener(this);
                mVideoView.setOnCompletionListener(this);
                mVideoView.setOnInfoListener(this);

                mVideoView.seekAndChangeUrl(mLocalVideo.getPosition(), mLocalVideo.getVideoUrl());
                mVideoView.requestFocus();
                mVideoView.start();
                onStateChanged(STATE_LOADING);

                // Hardware volume keys then adjust the music stream while this Activity is in
                // front.
                if (mContext instanceof Activity) {
                    ((Activity)mContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);
                }

                // Created once and reused; each startRecord resets the counted time to zero, so
                // calling playVideo again without a stop discards the time counted so far.
                if (mWatchRecordManager == null) {
                    mWatchRecordManager = new WatchRecordManager();
                }
                mWatchRecordManager.startRecord(WatchRecordManager.SOURCE_TYPE_VIDEO,mVideoView,mLocalVideo.getVideoId());

                return true;
            }
        }
        return false;
    }

    public void closeVideo() {
        if (mVideoView != null ) {
            // Exceptions from stopPlayback are swallowed so the record is still stopped and the
            // phone listener still removed.
            try {
                mVideoView.stopPlayback();
            } catch (Exception e) {
            }
        }

        if (mWatchRecordManager != null) {
            mWatchRecordManager.stopReord();
        }
        cancelListenPhoneState();
    }

    private void cancelListenPhoneState() {
        TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_NONE unregisters the same listener instance passed in listenPhoneState.
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

    }

    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {

        private boolean mIsListenerPhone = false;

        // mIsListenerPhone makes each call dispatch EVENT_ACTIVITY_ONPAUSE only once, even when
        // ringing moves to off-hook. EVENT_ACTIVITY_ONRESUME is sent only after a call was seen. An
        // idle report with no call before it dispatches nothing.
        @Override public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: {// 通话终止
                    if (mIsListenerPhone) {
                        mIEventDispatcher.dispatchEvent(IEventDispatcher.EVENT_ACTIVITY_ONRESUME);
                        mIsListenerPhone = false;
                    }
                    break;
                }
                case TelephonyManager.CALL_STATE_RINGING: // 响铃
                case TelephonyManager.CALL_STATE_OFFHOOK:
                {// 通话中，暂停
                    if (!mIsListenerPhone) {
                        mIEventDispatcher.dispatchEvent(IEventDispatcher.EVENT_ACTIVITY_ONPAUSE);
                        mIsListenerPhone = true;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void listenPhoneState() {
        TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public VideoView getVideoView() {
        return mVideoView;
    }

    /**
     * A single tap shows or hides the controls; a double tap pauses when playing and starts
     * otherwise.
     */
    @Override public void handleSingleTapUp() {
        mVideoView.toggleMediaControlsVisiblity();
    }

    @Override public void handleDoubleTap() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
    }

    @Override public void handleModifyVolume() {

    }

    @Override public void handleModifyBright() {

    }
    @Override
    public long handleModifyProgressForward() {
        // Positions earlier than 16 TIME_ONE_SECOND units before the end move 3000 ahead; later
        // ones jump to 10 units before the end, which moves backwards when already inside the last
        // 10 units. A duration shorter than 10 units gives a negative target, clamped to 0.
        long videoTotleTime = mVideoView.getDuration() ;
        long playingTime = mVideoView.getCurrentPosition();
        if (playingTime < videoTotleTime - Constant.TIME_ONE_SECOND * 16){
            playingTime += 3000l;
        }else {
            playingTime = videoTotleTime - Constant.TIME_ONE_SECOND * 10;
        }

        if (playingTime < 0l){
            playingTime = 0l;
        }
        mVideoView.seekTo(playingTime);
        return playingTime ;
    }

    @Override
    public long handleModifyProgressBack() {
        long videoTotleTime = mVideoView.getDuration() ;
        long playingTime = mVideoView.getCurrentPosition();
        // Steps back 3000 but not below 0: 10000 becomes 7000, while 2500 or exactly 3000 becomes
        // 0.
        if (playingTime > 3000l){
            playingTime -= 3000l;
        }else {
            playingTime = 0l;
        }

        if (playingTime < 0l){
            playingTime = 0l;
        }
        mVideoView.seekTo(playingTime);
        return playingTime ;
    }

    @Override
    public long getVideoTotleTime() {
        return mVideoView.getDuration();
    }

    /**
     * Tips change only for LOAD_FAIL, LOAD_OK, LOADING and PREPARED; unknown values do nothing.
     * Each known state dispatches an event, so mIEventDispatcher must be set first.
     */
    public void onStateChanged(int state) {
        switch (state) {
            case STATE_LOAD_FAIL: {
                mLoadTips.setTips(LoadTipsView.TIPS_LOADED_FAIL);

                mIEventDispatcher.dispatchEvent(IEventDispatcher.EVENT_VIDEO_STATE_LOAD_FAIL);
                break;
            }
            case STATE_LOAD_OK:
                mLoadTips.setTips(LoadTipsView.TIPS_LOADED_OK);
                mIEventDispatcher.dispatchEvent(IEventDispatcher.EVENT_VIDEO_STATE_LOAD_OK);

                break;
            case STATE_LOADING:
                mLoadTips.setTips(LoadTipsView.TIPS_LOADING);
                mIEventDispatcher.dispatchEvent(IEventDispatcher.EVENT_VIDEO_STATE_LOADING);
                break;
            case STATE_PREPARED:
                mLoadTips.setTips(LoadTipsView.TIPS_LOADED_OK);
                mIEventDispatcher.dispatchEvent(IEventDispatcher.EVENT_VIDEO_STATE_PREPARED);
                break;
            case STATE_PAUSED:
                mIEventDispatcher.dispatchEvent(IEventDispatcher.EVENT_VIDEO_STATE_PAUSED);
                break;

            case STATE_COMPLETION:{
                mIEventDispatcher.dispatchEvent(IEventDispatcher.EVENT_VIDEO_STATE_COMPLETION);

                if (mWatchRecordManager != null) {
                    mWatchRecordManager.stopReord();
                }

                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {

    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        onStateChanged(STATE_COMPLETION);
    }

    @Override public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // The what 1, extra -5 pair only stops playback, with no fail tip or event; every other
        // error reports STATE_LOAD_FAIL. Both branches return true, marking the error handled.
        if (what == 1 && extra == -5) {
            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }
        } else {
            onStateChanged(STATE_LOAD_FAIL);
        }
        return true;
    }

    @Override public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            // Buffering start shows the loading tip and buffering end the loaded tip; other info
            // codes are ignored and still return true.
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                onStateChanged(STATE_LOADING);
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                onStateChanged(STATE_LOAD_OK);
                break;
            default:
                break;
        }

        return true;
    }

    @Override public void onPrepared(IMediaPlayer iMediaPlayer) {
        onStateChanged(STATE_PREPARED);
    }

    /**
     * Both orientations set layout 1; other orientation values leave the layout unchanged.
     */
    public void handleAfterOrientationChanged(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            mVideoView.setVideoLayout(1);
        }
        else if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            mVideoView.setVideoLayout(1);
        }
    }

    public void showLoadNextTip() {
        View loadNextTip = findViewById(R.id.video_load_next_tips);
        // Slides the tip in from one tip-width to the left over 150 ms, then starts the looping
        // rotation on the icon. Before layout the width is 0 and the slide covers no distance.
        TranslateAnimation animIn = new TranslateAnimation(-loadNextTip.getWidth(),0,0,0);
        animIn.setDuration(150l);
        animIn.setFillAfter(false);
        animIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation rotateAnim = AnimationUtils.loadAnimation(mContext,R.anim.refresh_rotate_loop);
                rotateAnim.setRepeatMode(Animation.RESTART);
                findViewById(R.id.video_load_next_ic).startAnimation(rotateAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        loadNextTip.setVisibility(VISIBLE);
        loadNextTip.startAnimation(animIn);
    }

    public void hideLoadNextTip() {
        View loadNextTip = findViewById(R.id.video_load_next_tips);
        TranslateAnimation animOut = new TranslateAnimation(0,-loadNextTip.getWidth(),0,0);
        animOut.setDuration(150l);
        animOut.setFillAfter(false);
        // The view is made INVISIBLE before the slide-out starts, and setFillAfter(false) keeps no
        // end transform.
        loadNextTip.setVisibility(INVISIBLE);
        loadNextTip.startAnimation(animOut);
    }




    /**
     * Also hands the dispatcher to the VideoView, so it must be called after onFinishInflate has
     * found mVideoView.
     */
    public void setILiveEventDispatcher(IEventDispatcher iEventDispatcher) {
        this.mIEventDispatcher = iEventDispatcher;
        mVideoView.setILiveEventDispatcher(iEventDispatcher);
    }
}
