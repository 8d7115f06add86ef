/*
 * Subclasses the ijk VideoView so that the screen's event dispatcher learns of playback changes.
 * The constructor takes over the base prepared listener, calls the caller's listener from it and
 * then posts the start check. start and pause compare isPlaying before and after the base call, so
 * events go out only on a real change.
 */
package com.netease.bolo.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The player view of the video components: the ijk widget VideoView with the player settings the
 * components pass, a seek-and-load call, and the playback state sent to the screen's dispatcher
 * (EVENT_VIDEO_STATE_STARTED when playback starts, EVENT_VIDEO_STATE_PAUSED when it pauses;
 * PREPARED goes out through VideoPlayerComponent's prepared listener).
 */
public class VideoView extends tv.danmaku.ijk.media.widget.VideoView {

    /**
     * Set through setILiveEventDispatcher; while it is null, events are dropped.
     */
    private IEventDispatcher mIEventDispatcher;
    /**
     * The caller's listener, run first inside the constructor's prepared callback.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private boolean mOpenMediaCodec;
    private boolean mPauseInBackground;
    private int mBufferStrategy;
    private int mVideoLayout;

    /** Playback begins right after the prepared callback, so it is checked on the next turn. */
    private final Runnable mCheckStarted = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                dispatchEvent(IEventDispatcher.EVENT_VIDEO_STATE_STARTED);
            }
        }
    };

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registered once on the base class; the overridden setOnPreparedListener below only swaps
        // the field, so this wrapper always stays in place.
        super.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                // Runs after the caller's listener, so a start issued from that listener is seen
                // by the check.
                post(mCheckStarted);
            }
        });
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        // Replacing this does not unregister the wrapper; passing null only stops the forwarding.
        mOnPreparedListener = listener;
    }

    public void setILiveEventDispatcher(IEventDispatcher iEventDispatcher) {
        mIEventDispatcher = iEventDispatcher;
    }

    private void dispatchEvent(int event) {
        if (mIEventDispatcher != null) {
            mIEventDispatcher.dispatchEvent(event);
        }
    }

    @Override
    public void start() {
        boolean wasPlaying = isPlaying();
        super.start();
        // Example: start while already playing sends nothing; start from paused that makes
        // isPlaying true sends one STARTED.
        if (!wasPlaying && isPlaying()) {
            dispatchEvent(IEventDispatcher.EVENT_VIDEO_STATE_STARTED);
        }
    }

    @Override
    public void pause() {
        boolean wasPlaying = isPlaying();
        super.pause();
        // Pausing a player that was not playing sends no event.
        if (wasPlaying) {
            dispatchEvent(IEventDispatcher.EVENT_VIDEO_STATE_PAUSED);
        }
    }

    /** Loads url and, for a position above 0 (ms), starts there once prepared. */
    public void seekAndChangeUrl(long position, String url) {
        // A check posted for the previous source could otherwise fire while the new one loads.
        removeCallbacks(mCheckStarted);
        setVideoPath(url);
        if (position > 0) {
            // 0 or a negative position skips the seek.
            seekTo(position);
        }
    }

    /** Hardware decoding choice; the platform player picks its decoder itself. */
    public void setOpenMediaCodec(boolean openMediaCodec) {
        mOpenMediaCodec = openMediaCodec;
    }

    /** Whether playback pauses when the surface goes away; the player keeps playing otherwise. */
    public void setPauseInBackground(boolean pauseInBackground) {
        mPauseInBackground = pauseInBackground;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Goes through the overridden pause, so a PAUSED event is sent when the video was playing.
        if (mPauseInBackground) {
            pause();
        }
        super.surfaceDestroyed(holder);
    }

    public void setBufferStrategy(int bufferStrategy) {
        mBufferStrategy = bufferStrategy;
    }

    /** The picture fills the view in every layout mode. */
    public void setVideoLayout(int layout) {
        mVideoLayout = layout;
    }
}
