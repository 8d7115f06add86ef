// Stand-in for ijkplayer's widget VideoView (not served by Maven): plays through android.media.MediaPlayer; only the members this app calls.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays one video path on its surface with the platform MediaPlayer. Before the player is
 * prepared, start and seekTo are remembered and applied once it is.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

    /** The platform player as the listeners see it. */
    private static class AndroidMediaPlayer extends MediaPlayer implements IMediaPlayer {
    }

    private AndroidMediaPlayer mPlayer;
    private SurfaceHolder mSurfaceHolder;
    private boolean mPrepared;
    private boolean mStartWhenPrepared;
    private long mSeekWhenPrepared;
    private MediaController mMediaController;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * With no onMeasure, the surface fills its layout bounds, while the library's view sizes
     * itself to the video's aspect ratio; with no onTouchEvent, touches never toggle the controls,
     * which the library's view does.
     */
    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    public void setVideoPath(String path) {
        stopPlayback();
        // Format and stream support therefore follows Android's own decoders, not the library's
        // FFmpeg-based player.
        final AndroidMediaPlayer player = new AndroidMediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(player);
                }
                if (mSeekWhenPrepared != 0) {
                    player.seekTo((int) mSeekWhenPrepared);
                    mSeekWhenPrepared = 0;
                }
                if (mStartWhenPrepared) {
                    player.start();
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(player, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(player, percent);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return mOnErrorListener != null && mOnErrorListener.onError(player, what, extra);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The attached MediaController stays as it is on completion, while the library's
                // view hides it.
                mStartWhenPrepared = false;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(player);
                }
            }
        });
        try {
            player.setDataSource(getContext(), Uri.parse(path));
            if (mSurfaceHolder != null) {
                player.setDisplay(mSurfaceHolder);
            }
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        mStartWhenPrepared = true;
        if (mPrepared) {
            mPlayer.start();
        }
    }

    public void pause() {
        mStartWhenPrepared = false;
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    public void seekTo(long msec) {
        if (mPrepared) {
            mPlayer.seekTo((int) msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    /** Position in ms; 0 until prepared. */
    public int getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    /** Duration in ms; -1 until prepared. */
    public long getDuration() {
        return mPrepared ? mPlayer.getDuration() : -1;
    }

    /** Releases the player; setVideoPath starts over. */
    public void stopPlayback() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mStartWhenPrepared = false;
        mSeekWhenPrepared = 0;
    }

    public void setMediaController(MediaController controller) {
        mMediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    public void toggleMediaControlsVisiblity() {
        if (mMediaController == null) {
            return;
        }
        if (mMediaController.isShowing()) {
            mMediaController.hide();
        } else {
            mMediaController.show();
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the display is detached, and the player keeps running, while the library's view
        // releases the player and hides its controller here.
        mSurfaceHolder = null;
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }
}
