// Stand-in for ijkplayer's widget MediaController (not served by Maven): only the members this app calls.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Playback controls laid out by the app inside this view (ids mediacontroller_play_pause,
 * mediacontroller_seekbar, mediacontroller_time_current, mediacontroller_time_total). The pause
 * listener toggles the VideoView; the seek listener seeks it (on release, or while dragging with
 * instant seeking). While shown, the bar and times follow playback; it hides after 3 s.
 */
public class MediaController extends FrameLayout {
    private static final int DEFAULT_TIMEOUT = 3000;
    private static final int SEEK_MAX = 1000;

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    private VideoView mPlayer;
    private SeekBar mProgress;
    private TextView mCurrentTime;
    private TextView mEndTime;
    private boolean mInstantSeeking;
    private boolean mDragging;
    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            setProgress();
            if (isShowing()) {
                postDelayed(this, 1000);
            }
        }
    };

    public View.OnClickListener mPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
            }
            // The play/pause button's image is left unchanged here, while the library's controller
            // swaps it to match the new state.
            show();
        }
    };

    public SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            mDragging = true;
            removeCallbacks(mFadeOut);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (!fromUser || mPlayer == null) {
                return;
            }
            long position = mPlayer.getDuration() * progress / SEEK_MAX;
            if (mInstantSeeking) {
                mPlayer.seekTo(position);
            }
            if (mCurrentTime != null) {
                mCurrentTime.setText(generateTime(position));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (!mInstantSeeking && mPlayer != null) {
                mPlayer.seekTo(mPlayer.getDuration() * bar.getProgress() / SEEK_MAX);
            }
            mDragging = false;
            show();
        }
    };

    public MediaController(Context context) {
        super(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View pauseButton = findViewById(id("mediacontroller_play_pause"));
        if (pauseButton != null) {
            pauseButton.setOnClickListener(mPauseListener);
        }
        mProgress = (SeekBar) findViewById(id("mediacontroller_seekbar"));
        if (mProgress != null) {
            mProgress.setMax(SEEK_MAX);
            mProgress.setOnSeekBarChangeListener(mSeekListener);
        }
        mCurrentTime = (TextView) findViewById(id("mediacontroller_time_current"));
        mEndTime = (TextView) findViewById(id("mediacontroller_time_total"));
    }

    /** The child ids belong to the app's resources, looked up by name. */
    private int id(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    void setMediaPlayer(VideoView player) {
        mPlayer = player;
    }

    public void setInstantSeeking(boolean seekWhenDragging) {
        mInstantSeeking = seekWhenDragging;
    }

    public void setOnShownListener(OnShownListener listener) {
        mShownListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        mHiddenListener = listener;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** Shows the controls for 3 s (longer while the bar is dragged). */
    public void show() {
        boolean wasShowing = isShowing();
        setVisibility(VISIBLE);
        if (!wasShowing && mShownListener != null) {
            mShownListener.onShown();
        }
        removeCallbacks(mShowProgress);
        post(mShowProgress);
        removeCallbacks(mFadeOut);
        postDelayed(mFadeOut, DEFAULT_TIMEOUT);
    }

    public void hide() {
        if (mDragging) {
            return;
        }
        removeCallbacks(mFadeOut);
        removeCallbacks(mShowProgress);
        if (isShowing()) {
            setVisibility(GONE);
            if (mHiddenListener != null) {
                mHiddenListener.onHidden();
            }
        }
    }

    private void setProgress() {
        if (mPlayer == null || mDragging) {
            return;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (mProgress != null && duration > 0) {
            mProgress.setProgress((int) (SEEK_MAX * position / duration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(generateTime(position));
        }
        if (mEndTime != null) {
            mEndTime.setText(generateTime(Math.max(duration, 0)));
        }
    }

    private static String generateTime(long ms) {
        long seconds = ms / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
