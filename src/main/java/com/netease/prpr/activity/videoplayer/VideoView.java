/*
 * Holds one MediaPlayer at a time: setVideoPath releases the old one and builds a new one, and
 * stopPlayback releases it. Requests made before preparing ends are applied in the prepared
 * callback, seek before start. The surface is tracked through the holder callback and handed to
 * whichever player exists. The scale mode measures against the video size the player reports.
 * Outside listeners are kept in fields and called from the player's own listeners, so they can be
 * set before or after setVideoPath.
 */
package com.netease.prpr.activity.videoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Locale;

/**
 * 播放器的视频画面：一个 SurfaceView，内部持有一个 android.media.MediaPlayer。
 * start/pause/seekTo 在准备完成前调用时先记下，准备好后再执行。
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * 铺满整个 View（拉伸）
     */
    public static final int VIDEO_LAYOUT_STRETCH = 0;
    /**
     * 保持视频比例，完整显示在 View 内
     */
    public static final int VIDEO_LAYOUT_SCALE = 1;

    /**
     * Null before the first setVideoPath, after stopPlayback and after a failed setDataSource.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Null while no surface exists; a player built while it is set attaches to it at once.
     */
    private SurfaceHolder surfaceHolder;
    private String path;
    /**
     * True only between onPrepared and the next setVideoPath or stopPlayback; while false every
     * getter returns 0 or false.
     */
    private boolean prepared;
    private boolean playWhenPrepared;
    /**
     * In ms; 0 means no pending seek, which is harmless because an unstarted player is already at
     * 0.
     */
    private int seekWhenPrepared;
    private int aspectRatio = VIDEO_LAYOUT_STRETCH;
    private int videoWidth;
    private int videoHeight;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;

    /**
     * 当前驱动这个 View 的界面控制器（新的控制器创建时替换旧的）
     */
    ViewPlayerUiController uiController;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    /**
     * 设置播放地址并开始异步准备。地址打不开时通过 OnErrorListener 报错。
     */
    public void setVideoPath(String path) {
        this.path = path;
        // Releases the previous player first; playWhenPrepared and seekWhenPrepared are kept, so a
        // start or seek requested earlier also applies to the new source.
        release();
        prepared = false;
        videoWidth = 0;
        videoHeight = 0;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // The seek goes before start so playback begins at the stored position; e.g.
                // seekTo(30000) then start() before preparing plays from 30 s.
                if (seekWhenPrepared > 0) {
                    mp.seekTo(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
                if (playWhenPrepared) {
                    mp.start();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                // A new size re-runs onMeasure, which changes the result only in the scale mode.
                requestLayout();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playWhenPrepared = false;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playWhenPrepared = false;
                // With no listener the error counts as handled (true), so MediaPlayer does not go
                // on to call the completion listener; otherwise the listener's answer decides.
                return onErrorListener == null || onErrorListener.onError(mp, what, extra);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(mp, percent);
                }
            }
        });
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        mediaPlayer.setScreenOnWhilePlaying(true);
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // 地址为空或打不开：播放器不可用，错误在当前调用结束后报出
            final MediaPlayer failed = mediaPlayer;
            mediaPlayer = null;
            failed.release();
            // Posting keeps the error callback out of this call, so a listener that calls
            // setVideoPath again does not re-enter it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onErrorListener != null) {
                        onErrorListener.onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                    }
                }
            });
        }
    }

    public String getVideoPath() {
        return path;
    }

    public void start() {
        // With no player, start is ignored and not stored, so it does not carry over to a later
        // path.
        if (mediaPlayer == null) {
            return;
        }
        if (prepared) {
            mediaPlayer.start();
        } else {
            playWhenPrepared = true;
        }
    }

    public void pause() {
        playWhenPrepared = false;
        // prepared is false whenever mediaPlayer is null, so checking it first keeps the null
        // player from being read.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /**
     * 直播流没有时长
     */
    public boolean isLive() {
        return prepared && mediaPlayer.getDuration() <= 0;
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public void seekTo(long msec) {
        if (prepared) {
            mediaPlayer.seekTo((int) msec);
        } else {
            seekWhenPrepared = (int) msec;
        }
    }

    /**
     * 释放播放器
     */
    public void stopPlayback() {
        release();
        // Unlike setVideoPath, this also clears playWhenPrepared, so a new path after this waits
        // for its own start.
        prepared = false;
        playWhenPrepared = false;
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 毫秒转为 "mm:ss"，超过一小时为 "HH:mm:ss"
     */
    public String generateTime(long position) {
        // Example: 3725000 ms gives 3725 s, that is 1 h 2 min 5 s and "01:02:05"; 65000 ms gives
        // "01:05".
        int totalSeconds = (int) (position / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * VIDEO_LAYOUT_STRETCH 或 VIDEO_LAYOUT_SCALE
     */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 takes the spec's size for AT_MOST and EXACTLY and 0 for
        // UNSPECIFIED.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (aspectRatio == VIDEO_LAYOUT_SCALE && videoWidth > 0 && videoHeight > 0) {
            // Compares the two ratios by cross-multiplying: a video wider than the box keeps the
            // width, e.g. 1920×1080 in 1080×1920 gives height 1080*1080/1920 = 607.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                // A taller video keeps the height, e.g. 720×1280 in 1080×600 gives width
                // 600*720/1280 = 337.
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            // The player is not paused or released here; only the display is detached.
            mediaPlayer.setDisplay(null);
        }
    }
}
