package com.lanvevio.prvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lanvevio.prvideo.activity.VideoPlayActivity;
import com.lanvevio.uicommon.utils.NetUtils;
import com.netease.bolo.android.view.IEventDispatcher;

public class VideoPlayerHelper implements IEventDispatcher{
    private static final int MSG_OPERATION_VIDEO_MAIN_START = 0x001;

    private Context context;
    private Handler mHandler;
    /**
     * 暂停时的播放时间
     */
    private long pausedTime= DEFAULT_PAUSED_TIME;
    /**
     * -1 means no pause position is held; PREPARED and LOAD_FAIL reset to it and PAUSED replaces it
     * with the current position.
     */
    private static final long DEFAULT_PAUSED_TIME = -1;
    private VideoPlayActivity      mVideoActivity;
    PlayCallBack playCallBack;
    private boolean isPlayingBeforeActivityPause = false;

    public VideoPlayerHelper(Context context, Activity activity, PlayCallBack playCallBack) {
        this.context = context;
        this.playCallBack = playCallBack;
        // The activity must be a VideoPlayActivity; any other type makes this cast throw
        // ClassCastException.
        this.mVideoActivity = (VideoPlayActivity) activity;
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_OPERATION_VIDEO_MAIN_START:
                        playCallBack.onStartVideo();
                        break;
                    default:
                }
            }
        };
    }

    @Override
    public void dispatchEvent(int eventId, Object... objects) {
        switch (eventId) {
            case EVENT_VIDEO_STATE_PREPARED://视频准备好
                playCallBack.hidePlayBtn();
                // Clearing the position makes the next STARTED restart danmaku instead of resuming
                // it.
                pausedTime = DEFAULT_PAUSED_TIME;//将暂停时间赋值为默认
                break;
            case EVENT_VIDEO_STATE_STARTED://视频开始播放
                if(DEFAULT_PAUSED_TIME != pausedTime){//表示之前点过暂停按钮
                    // Seconds between the position saved at pause and the current one, e.g. paused
                    // at 30000 ms and started at 31500 ms gives 1.5, so danmaku resumes; a gap of
                    // 2 s or more leaves danmaku as it is.
                    float deta = Math.abs(playCallBack.getCurrentPosition() - pausedTime) / 1000f;
                    Log.e("yd", "date" +deta );
                    if(deta < 2)
                    {
                        mVideoActivity.danmakuResume();
                    }
                }else{//之前没有点击过暂停点击按钮
                   mVideoActivity.danmakuRestart();
                }
                break;
            case EVENT_VIDEO_STATE_LOADING:
                playCallBack.hidePlayBtn();
                break;
            case EVENT_VIDEO_STATE_LOAD_FAIL:
                playCallBack.hidePlayBtn();
                mVideoActivity.danmakuPause();
                pausedTime = DEFAULT_PAUSED_TIME;//将暂停时间赋值为默认
                break;
            case EVENT_VIDEO_STATE_PAUSED:
                mVideoActivity.danmakuPause();
                pausedTime = playCallBack.getCurrentPosition(); //获取暂停时的播放时间
                break;
            case EVENT_ACTIVITY_ONPAUSE:
                // Only the first ONPAUSE while playing pauses and sets the flag, so repeated
                // ONPAUSE events cannot lose the record that playback was running.
                if (!isPlayingBeforeActivityPause && playCallBack.isPlaying()) {
                    playCallBack.pause();
                    isPlayingBeforeActivityPause = true;
                }
                break;
            case EVENT_ACTIVITY_ONRESUME:
                // Restarts only if ONPAUSE paused it; an ONRESUME with no earlier pause does
                // nothing, so a video the user paused stays paused.
                if (isPlayingBeforeActivityPause) {
                    playCallBack.start();
                    isPlayingBeforeActivityPause = false;
                }
                break;
            case EVENT_ACTIVITY_ONDESTORY:
                playCallBack.closeVideo();
                mVideoActivity.danmakuonDestroy();
                break;
            case EVENT_OPERATION_SEEK_TO:
                if (objects[0] != null) {
                    if (objects[0] instanceof Long) {
                        long position = (long) objects[0];
                        if(playCallBack.isPlaying()){
                        }
                    }
                }
                break;
            case EVENT_OPERATION_VIDEO_MAIN_START:
                boolean isConnected = NetUtils.isConnected(context);
                // When offline, a toast is shown and the method returns before the start message
                // is posted, so onStartVideo is not reached.
                if(!isConnected){
                    Toast.makeText(context, R.string.net_error_toast, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Start is posted to the handler, so onStartVideo runs on a later turn of the
                // looper of the thread that built this helper, not inside this call.
                mHandler.sendEmptyMessage(MSG_OPERATION_VIDEO_MAIN_START);
                break;
            case EVENT_OPERATION_SHOW:
                playCallBack.onMediaControllerShown();
                break;
            case EVENT_OPERATION_HIDE:
                playCallBack.onMediaControllerHidden();
                break;
            default:
                break;
        }
    }


    public interface PlayCallBack {
        void onStartVideo();

        void onMediaControllerHidden();

        void onMediaControllerShown();

        boolean isPlaying();

        void pause();

        void start();

        void closeVideo();

        void hidePlayBtn();

        int getCurrentPosition();
    }
}
