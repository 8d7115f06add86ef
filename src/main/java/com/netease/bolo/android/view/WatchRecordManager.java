/*
 * Counts ticks of RECORD_DELAY during which a VideoView is playing: a Handler on the constructing
 * thread's Looper adds one per tick while the view reports isPlaying, then reschedules itself.
 * startRecord resets the count and starts ticking; stopReord passes the count to addWatchRecord
 * only when a view and non-empty id are set and the count exceeds mAddMinTime, then clears the
 * view and stops ticking. Both assert the main thread.
 */
package com.netease.bolo.android.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import tv.danmaku.ijk.media.widget.VideoView;

/**
 * 观看记录管理器
 * 统计播放时间
 */
public class WatchRecordManager {

    public static final int MSG_RECORD = 100;
    /**
     * Rescheduling is unconditional, so ticks continue while paused until removeMessages in
     * startRecord or stopReord.
     */
    private Handler mHandler           = new Handler() {
        @Override public void handleMessage(Message msg) {
            if (mVideoView != null && mVideoView.isPlaying()) {
                mPlayedTime += 1;
            }
            mHandler.sendEmptyMessageDelayed(MSG_RECORD, RECORD_DELAY);
        }
    };
    private int mSourceType = SOURCE_TYPE_VIDEO;
    private float mPlayedTime; // 播放时间记录 单位s
    private String mVideoId;
    private VideoView mVideoView;
    private boolean mRecording; // 开关
    private long mAddMinTime;

    public void setAddMinTime(long mAddMinTime) {
        this.mAddMinTime = mAddMinTime;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public static final long RECORD_DELAY = 1000; // 1s 统计器

    public static final int SOURCE_TYPE_VIDEO = 0;

    public static final int SOURCE_TYPE_HOT = 1;

    public static final long TIME_SEC_14 = 14;

    public void startRecord(int sourceType,VideoView videoView,String videoId,long addMinTime) {
        TaskManager.assertMainThread();
        this.mSourceType = sourceType;
        this.mVideoView = videoView;
        this.mVideoId = videoId;
        this.mAddMinTime = addMinTime;

        mPlayedTime = 0;
        mRecording  = true;
        mHandler.removeMessages(MSG_RECORD);
        mHandler.sendEmptyMessageDelayed(MSG_RECORD, RECORD_DELAY);
    }

    public void startRecord(int sourceType,VideoView videoView,String videoId) {
        startRecord(sourceType,videoView,videoId,0);
    }

    public void stopReord() {
        TaskManager.assertMainThread();
        // The float count is truncated and the threshold is strict: with mAddMinTime 14, a count
        // of 14 is dropped and 15 is recorded.
        int record = (int)mPlayedTime;
        if (mVideoView != null && !TextUtils.isEmpty(mVideoId) && record > mAddMinTime) {
            addWatchRecord(record);
        }
        mVideoView = null;
        mRecording = false;
        mHandler.removeMessages(MSG_RECORD);
    }

    private void addWatchRecord(int record) {
    }
}
