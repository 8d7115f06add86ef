/*
 * One controller drives one VideoView at a time. The constructor marks any earlier controller
 * destroyed, installs its own listeners on the view and starts a 500 ms progress loop on the main
 * handler. Player events and the loop reach the page only through listener, which stays null until
 * setListener, so events before then are dropped. Progress uses a 0 to SEEK_BAR_MAX scale that
 * toProgress and toPosition convert to and from ms. videoOnDistory stops the loop and releases the
 * player.
 */
package com.netease.prpr.activity.videoplayer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;

/**
 * 播放页的界面控制：把 VideoView 的状态（准备好、进度、缓冲、完成、出错）通过 UpdatePlayerUiListener
 * 交给页面，并处理播放按钮、进度条拖动、点击画面显示/隐藏上下控制栏和全屏切换。
 */
public class ViewPlayerUiController {
    /**
     * 进度条的最大值（布局中 SeekBar 的 max）
     */
    public static final int SEEK_BAR_MAX = 1000;
    private static final long UPDATE_INTERVAL = 500;

    private final Activity activity;
    private final VideoView videoView;
    private UpdatePlayerUiListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 上下控制栏当前是否显示
     */
    public boolean isShowTopBottomBar;
    /**
     * Starts from the requested orientation, so a page already in sensor landscape counts as full
     * screen.
     */
    private boolean isFullScreen;
    /**
     * Set on completion and cleared on prepare or a replay; while true the play button rewinds
     * instead of toggling.
     */
    private boolean playComplete;
    /**
     * True while the user drags the bar, so the loop does not move the thumb under the finger.
     */
    private boolean dragging;
    /**
     * Set only when the page goes to the background while playing, and cleared on the way back.
     */
    private boolean playingBeforeBackground;
    /**
     * Also set by a newer controller for the same view; the loop then ends at its next run.
     */
    private boolean destroyed;

    private final Runnable updateProgressTask = new Runnable() {
        @Override
        public void run() {
            if (destroyed) {
                return;
            }
            // Nothing is sent while paused or dragging, but the loop keeps running.
            if (listener != null && !dragging && videoView.isPlaying()) {
                long position = videoView.getCurrentPosition();
                listener.updateCurrentTime(position);
                listener.updateProgress(toProgress(position));
            }
            // Reposts itself on every run, so it ends only through destroyed or removeCallbacks.
            handler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && listener != null) {
                // Only the time label follows a drag; the seek waits for the release.
                listener.updateCurrentTime(toPosition(progress, seekBar.getMax()));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            dragging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            dragging = false;
            // Example: bar 250 of 1000 on a 200000 ms video seeks to 50000 ms.
            long position = toPosition(seekBar.getProgress(), seekBar.getMax());
            videoView.seekTo(position);
            if (listener != null) {
                listener.updateTouchedCurrentTime(position);
            }
        }
    };

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return false;
            }
            // 只响应画面区域内的点击
            Rect rect = new Rect();
            // Raw coordinates are screen-based, which matches the global visible rect.
            if (!videoView.getGlobalVisibleRect(rect) || !rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return false;
            }
            // Flips the state through the same method the page uses, so the field and the page
            // stay in step.
            setInitShowHideUpBottomBar(!isShowTopBottomBar);
            return true;
        }
    };

    public ViewPlayerUiController(Activity activity, VideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
        // 同一个 VideoView 换了控制器时，旧控制器停止刷新
        if (videoView.uiController != null) {
            // The old controller's loop ends, and its view listeners are replaced below, since the
            // view keeps one of each.
            videoView.uiController.destroyed = true;
        }
        videoView.uiController = this;
        isFullScreen = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playComplete = false;
                if (listener != null) {
                    // The view marks itself prepared before calling this, so getDuration and
                    // getCurrentPosition already return real values.
                    listener.durationTimeDefult(ViewPlayerUiController.this.videoView.getDuration());
                    listener.currentTimeDefult(ViewPlayerUiController.this.videoView.getCurrentPosition());
                    listener.progressDefult(0);
                }
            }
        });
        videoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (listener != null) {
                    // Percent is scaled to the bar, e.g. 40 % gives 400 of 1000.
                    listener.updateBufferPercentage(percent * SEEK_BAR_MAX / 100);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playComplete = true;
                if (listener != null) {
                    // The bar is forced to its end, since the last 500 ms tick may have stopped
                    // short of it.
                    listener.updateProgress(SEEK_BAR_MAX);
                    listener.updateCurrentTime(ViewPlayerUiController.this.videoView.getDuration());
                    listener.updatePlayerComplet(true);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.setOnErrorListener(what, extra);
                }
                // Always true, so the view treats the error as handled even when no page listener
                // is set.
                return true;
            }
        });
        handler.postDelayed(updateProgressTask, UPDATE_INTERVAL);
    }

    public void setListener(UpdatePlayerUiListener listener) {
        this.listener = listener;
        // Hands over the seek and touch listeners and fills in the current state at once, since
        // player events before this were dropped.
        listener.setSeekListener(seekListener);
        listener.setTouchListener(touchListener);
        listener.currentTimeDefult(videoView.getCurrentPosition());
        listener.durationTimeDefult(videoView.getDuration());
        listener.progressDefult(toProgress(videoView.getCurrentPosition()));
    }

    /**
     * 页面进入后台（onStop，随后页面暂停视频）和回到前台（onRestart）时调用：进入后台时正在播放的，回来时继续播放。
     */
    public void isBackgroundUpdatePlayerStatus(Activity activity) {
        // The same call serves both moments: at onStop the video is still playing, at onRestart it
        // is already paused.
        if (videoView.isPlaying()) {
            playingBeforeBackground = true;
        } else if (playingBeforeBackground) {
            playingBeforeBackground = false;
            videoView.start();
        }
    }

    public void videoOnDistory() {
        // After this the player is released, so the view's getters return 0 and a new setVideoPath
        // is needed to play again.
        destroyed = true;
        handler.removeCallbacks(updateProgressTask);
        videoView.stopPlayback();
        setScreenWake(false);
    }

    /**
     * 显示或隐藏上下控制栏
     */
    public void setInitShowHideUpBottomBar(boolean isShow) {
        isShowTopBottomBar = isShow;
        if (listener != null) {
            listener.updateShowControlerBar(isShow);
        }
    }

    public int dip2pixel(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dip at density 2.75 gives 27.5 + 0.5, so 28 px.
        return (int) (dip * density + 0.5f);
    }

    /**
     * 播放时屏幕常亮
     */
    public void setScreenWake(boolean isWake) {
        if (isWake) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 播放按钮：播放完后点击从头重播，否则把当前是否在播放交给页面切换播放/暂停。
     */
    public void setPlayerStatus(ImageButton playButton) {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // After completion the click only rewinds and resets the page's bar and time;
                // nothing here starts playback again.
                if (playComplete) {
                    playComplete = false;
                    videoView.seekTo(0);
                    listener.updateProgress(0);
                    listener.updateCurrentTime(0);
                    listener.updatePlayerComplet(false);
                } else {
                    listener.updatePlayerStatus(videoView.isPlaying());
                }
            }
        });
    }

    /**
     * 隐藏（或显示）窗口的标题栏和视频的控制栏
     */
    public void hideActionBar(boolean isHide) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            if (isHide) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        }
        setInitShowHideUpBottomBar(!isHide);
    }

    /**
     * 横屏全屏 / 竖屏之间切换
     */
    public void toggleFullScreen() {
        // Flips first, then applies it: sensor landscape with the fullscreen window flag, or fixed
        // portrait without it.
        isFullScreen = !isFullScreen;
        if (isFullScreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (listener != null) {
            listener.updatePlayerFullScreen(isFullScreen);
        }
    }

    /**
     * 设置中打开了“全屏播放”时进入全屏
     */
    public void setFullScreenPlay() {
        // Does nothing when already full screen, so calling it twice does not switch back.
        if (!isFullScreen) {
            toggleFullScreen();
        }
    }

    private int toProgress(long position) {
        long duration = videoView.getDuration();
        // Unprepared players and live streams give a duration of 0 or less, which maps to 0
        // instead of dividing by zero.
        if (duration <= 0) {
            return 0;
        }
        // Computed in long before the cast: 50000 ms of 200000 ms gives 250.
        return (int) (position * SEEK_BAR_MAX / duration);
    }

    private long toPosition(int progress, int max) {
        if (max <= 0) {
            return 0;
        }
        // Widened to long first, so duration times progress does not overflow int on long videos.
        return (long) videoView.getDuration() * progress / max;
    }

    /**
     * The ...Defult methods set starting values on setup and on prepare; the update methods follow
     * playback after that.
     */
    public interface UpdatePlayerUiListener {
        void currentTimeDefult(long currentTimeDefult);

        void durationTimeDefult(long durationTimeDefult);

        void updateCurrentTime(long currentTime);

        /**
         * 拖动进度条后跳到的位置
         */
        void updateTouchedCurrentTime(long currentTime);

        void progressDefult(int progressDefult);

        void updateProgress(long progress);

        void updateBufferPercentage(long bufferPercentage);

        void setSeekListener(SeekBar.OnSeekBarChangeListener mSeekListener);

        /**
         * 点击播放按钮时，参数为点击前是否在播放
         */
        void updatePlayerStatus(boolean isplaying);

        void updatePlayerComplet(boolean isPlayerComplet);

        void updatePlayerFullScreen(boolean isFullScreen);

        void setTouchListener(View.OnTouchListener listener);

        void updateShowControlerBar(boolean isShow);

        void setOnErrorListener(int what, int extra);
    }
}
