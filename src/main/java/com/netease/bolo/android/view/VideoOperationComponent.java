/*
 * Wires the player overlay: the front cover, play button, zoom button, top bar (back, title,
 * favor, share), danmaku switch and the MediaController, all looked up after inflation. Clicks go
 * through one onClick that either sends events through the IEventDispatcher, toggles favor or
 * share on the IVideoContentComponent, or calls doZoom. doZoom sets the Activity's fullscreen flag
 * and requested orientation, then restyles the controls through handleBeforeOrientationChanged.
 * The host must call init after inflation, and setILiveEventDispatcher before the controller shows
 * or hides or the play or cover is clicked, since those paths use the dispatcher without a null
 * check. The Context is cast to Activity in doZoom and onBackPressed, so this view needs an
 * Activity context.
 */
package com.netease.bolo.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvevio.prvideo.R;
import com.netease.bolo.android.interfaces.PreSettingInterface;

import tv.danmaku.ijk.media.widget.MediaController;

public class VideoOperationComponent extends RelativeLayout implements View.OnClickListener {

    public MediaController mMediaController;
    private Context                 mContext;
    private IVideoDanmakuComponent  mIVideoDanmakuComponent;
    private IVideoContentComponent  mIVideoContentComponent;
    private ImageButton       mZoomInOutView;
    public CheckBox danmakuOpenClose;

    public ImageView mFrontCoverView;
    private View             mPlayView;

    /**
     * Stays null until setILiveEventDispatcher runs; every dispatch below reads it directly.
     */
    private IEventDispatcher                  mIEventDispatcher;
    private VideoInfoItem                     mVideoInfoItem;

    public View video_player_operation_bar;
    public ImageView video_player_operation_back;
    public TextView  video_player_operation_title;
    public ImageView video_player_operation_chanal_favor;
    public ImageView video_player_operation_chanal_share;
    public TextView sendDanmaku;

    public VideoOperationComponent(Context context) {
        this(context, null);
    }

    public VideoOperationComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoOperationComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Each id looked up here must exist in the inflated layout; a missing one leaves null and
        // the setOnClickListener or cast that follows fails.
        mFrontCoverView = (ImageView) findViewById(R.id.video_player_front_cover);
        mFrontCoverView.setOnClickListener(this);

        mPlayView = findViewById(R.id.live_video_action_play);
        mPlayView.setOnClickListener(this);

        mZoomInOutView = (ImageButton) findViewById(R.id.mediacontroller_zoom_in_out);
        mZoomInOutView.setOnClickListener(this);

        mMediaController = (MediaController) findViewById(R.id.live_video_mediacontroller);

        video_player_operation_bar = findViewById(R.id.video_player_operation_bar);
        // The back, title, favor and share views are searched only inside the operation bar, so
        // their ids must sit under that bar in the layout.
        video_player_operation_back = (ImageView) video_player_operation_bar.findViewById(R.id.video_player_operation_back);
        video_player_operation_title = (TextView) video_player_operation_bar.findViewById(R.id.video_player_operation_title);
        video_player_operation_chanal_favor = (ImageView) video_player_operation_bar.findViewById(R.id.video_player_operation_chanal_favor);
        video_player_operation_chanal_share = (ImageView) video_player_operation_bar.findViewById(R.id.video_player_operation_chanal_share);
        danmakuOpenClose = (CheckBox) findViewById(R.id.video_player_operation_danmaku_open_close);

        sendDanmaku = (TextView) findViewById(R.id.video_player_send_danmaku);

        video_player_operation_chanal_favor.setOnClickListener(this);
        video_player_operation_chanal_share.setOnClickListener(this);
        video_player_operation_back.setOnClickListener(this);

        // The controller's play/pause button and seek bar get listeners that only forward to the
        // controller's own mPauseListener and mSeekListener fields, so pause and seek behaviour
        // remains the controller's; those fields must be non-null by the time the user touches
        // these views.
        ImageButton mPauseButton = (ImageButton) mMediaController.findViewById(R.id.mediacontroller_play_pause);
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                mMediaController.mPauseListener.onClick(v);
            }
        });

        SeekBar mProgress = (SeekBar) mMediaController.findViewById(R.id.mediacontroller_seekbar);
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mMediaController.mSeekListener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
                mMediaController.mSeekListener.onStartTrackingTouch(seekBar);
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                mMediaController.mSeekListener.onStopTrackingTouch(seekBar);
            }
        });

    }

    public void onPause() {

    }

    /**
     * Must run after onFinishInflate, because it uses mMediaController and the top-bar views.
     * videoInfoItem must be non-null for the title, while a null content component just leaves the
     * unfavored icon.
     */
    public void init(VideoInfoItem videoInfoItem, IVideoDanmakuComponent iVideoDanmakuComponent, IVideoContentComponent iVideoContentComponent) {
        this.mVideoInfoItem = videoInfoItem;
        this.mIVideoDanmakuComponent = iVideoDanmakuComponent;
        this.mIVideoContentComponent = iVideoContentComponent;

        mMediaController.setOnShownListener(new MediaController.OnShownListener() {
            @Override
            public void onShown() {
                mIEventDispatcher.dispatchEvent(IEventDispatcher.EVENT_OPERATION_SHOW);
            }
        });
        mMediaController.setOnHiddenListener(new MediaController.OnHiddenListener() {
            @Override public void onHidden() {
                mIEventDispatcher.dispatchEvent(IEventDispatcher.EVENT_OPERATION_HIDE);
            }
        });

        video_player_operation_title.setText(mVideoInfoItem.getTitle());

        // 是否关注
        if (mIVideoContentComponent != null && mIVideoContentComponent.isFavor()) {
            video_player_operation_chanal_favor.setImageResource(R.drawable.ic_operation_favored);
        } else {
            video_player_operation_chanal_favor.setImageResource(R.drawable.ic_operation_favor);
        }
    }

    /**
     * Routes by view id: play and front cover both request the main video start; back and the zoom
     * button both call doZoom, so back switches orientation exactly as zoom does. The favor branch
     * picks the new icon from the isFavor value read before doFavor, not from a fresh read. Favor
     * and share do nothing without a content component.
     */
    @Override public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.live_video_action_play || resId == R.id.video_player_front_cover) {
            mIEventDispatcher.dispatchEvent(IEventDispatcher.EVENT_OPERATION_VIDEO_MAIN_START);
        } else if (resId == R.id.video_player_operation_back) {
            doZoom();
        } else if (resId == R.id.mediacontroller_zoom_in_out) {
            doZoom();
        } else if (resId == R.id.video_player_operation_chanal_favor) {
            if (mIVideoContentComponent != null) {

                if (mIVideoContentComponent.isFavor()) {
                    mIVideoContentComponent.doFavor(false);
                    video_player_operation_chanal_favor.setImageResource(R.drawable.ic_operation_favor);
                } else {
                    mIVideoContentComponent.doFavor(true);
                    video_player_operation_chanal_favor.setImageResource(R.drawable.ic_operation_favored);
                }

            }
        } else if (resId == R.id.video_player_operation_chanal_share) {
            if (mIVideoContentComponent != null) {
                mIVideoContentComponent.doShare();
            }

        }

    }

    /**
     * DisplayUtil.isScreenOrient picks the branch: true sets FLAG_FULLSCREEN and requests
     * landscape, false clears that flag and requests portrait. Each branch restyles the controls
     * at once for the orientation it just requested.
     */
    public void doZoom() {
        Activity mActivity = (Activity) this.mContext;
        if (DisplayUtil.isScreenOrient(mActivity)) {
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            handleBeforeOrientationChanged(Configuration.ORIENTATION_LANDSCAPE);
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            handleBeforeOrientationChanged(Configuration.ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 屏幕转向变化之前要做的一些事情
     *
     * @param orientation
     */
    public void handleBeforeOrientationChanged(int orientation) {
        // Landscape sets the zoom-in icon, shows both time labels, refreshes the favor icon and
        // recomputes the danmaku switch; portrait only sets the zoom-out icon and the time labels.
        // Any other value changes nothing.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            mZoomInOutView.setImageResource(R.drawable.video_player_zoom_in);
            ((TextView) findViewById(R.id.mediacontroller_time_current)).setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.mediacontroller_time_current)).setTextColor(getResources().getColor(R.color.white));
            ((TextView) findViewById(R.id.mediacontroller_time_total)).setVisibility(VISIBLE);

            if (mIVideoContentComponent != null && mIVideoContentComponent.isFavor()) {
                video_player_operation_chanal_favor.setImageResource(R.drawable.ic_operation_favored);
            } else {
                video_player_operation_chanal_favor.setImageResource(R.drawable.ic_operation_favor);
            }

            // The saved preference seeds the switch, off when the key is absent, but a present
            // danmaku component overrides both enabled and checked, so the preference only decides
            // the state when mIVideoDanmakuComponent is null.
            SharedPreferences danmakuSP = mContext.getSharedPreferences("sp_common", Context.MODE_PRIVATE);
            boolean isdanmakuOpen = danmakuSP.getBoolean("isdanmakuOpen", false);
            danmakuOpenClose.setChecked(isdanmakuOpen);
            if (mIVideoDanmakuComponent != null) {
                danmakuOpenClose.setEnabled(mIVideoDanmakuComponent.isDanmakuSwitchEable());
                danmakuOpenClose.setChecked(mIVideoDanmakuComponent.isDanmakuSwitchChecked());
            }
            // Chosen after the override, so the background matches the final checked state.
            if (danmakuOpenClose.isChecked()) {
                danmakuOpenClose.setBackgroundResource(R.drawable.danmaku_player_open_fullscreen);
            }
            else {
                danmakuOpenClose.setBackgroundResource(R.drawable.danmaku_player_close_fullscreen);
            }

        }
        else if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            mZoomInOutView.setImageResource(R.drawable.video_player_zoom_out);
            ((TextView) findViewById(R.id.mediacontroller_time_current)).setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.mediacontroller_time_current)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.mediacontroller_time_total)).setVisibility(VISIBLE);
        }
    }

    /**
     * 屏幕转向变化之后要做的一些事情
     *
     * @param orientation
     */
    public void handleAfterOrientationChanged(int orientation) {
        // Edits the controller's current LayoutParams object: landscape gets a 50% black
        // background and a fixed height from the dimension resource, portrait a transparent
        // background and wrap-content height; width is match-parent in both.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            mMediaController.setBackgroundResource(R.color.live_alpha_50percent_black);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) mMediaController.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = getResources().getDimensionPixelOffset(
                    R.dimen.video_player_componnent_controller_horizontal_height);
        }
        else if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            mMediaController.setBackgroundColor(0x00000000);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) mMediaController.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * 播放 暂停 点击按钮
     */
    public void hidePlayBtn() {;
        // Hides the cover as well, but showPlayBtn restores only the play view, so the cover stays
        // hidden after this has run.
        mFrontCoverView.setVisibility(View.INVISIBLE);
        mPlayView.setVisibility(View.INVISIBLE);
    }

    public void showPlayBtn() {;
        mPlayView.setVisibility(View.VISIBLE);
    }

    /**
     * The two arguments are independent: isShowBg picks the mask drawable or full transparency for
     * this whole layout, and visibility goes unchanged to the operation bar.
     */
    public void setOperationTopBarVisibility(boolean isShowBg, int visibility) {
        if (isShowBg) {
            setBackgroundResource(R.drawable.video_player_front_mask);
        } else {
            setBackgroundColor(0x00000000);
        }

        findViewById(R.id.video_player_operation_bar).setVisibility(visibility);
    }

    /**
     * Returns true when it handled back: if isScreenOrient is false it clicks the zoom button,
     * whose onClick runs doZoom and takes the portrait branch. When isScreenOrient is true it
     * returns false and leaves the press to the caller.
     */
    public boolean onBackPressed() {
        boolean isBacked = false;
        Activity mActivity = (Activity) this.mContext;
        if (!DisplayUtil.isScreenOrient(mActivity)) {
            mZoomInOutView.performClick();
            isBacked = true;
        } else {
            isBacked = false;
        }
        return isBacked;
    }

    public MediaController getMediaController() {
        return mMediaController;
    }

    /**
     * Replaces the dispatcher for all later events; passing null makes the next dispatch throw.
     */
    public void setILiveEventDispatcher(IEventDispatcher iEventDispatcher) {
        this.mIEventDispatcher = iEventDispatcher;
    }


    private PreSettingInterface preSettingCallBack = new PreSettingInterface() {
        @Override
        public void fullScreenPlay(boolean fullScreen) {
            // Only switches into fullscreen. It acts when fullScreen is true and the screen is in
            // the state where doZoom enters landscape, never the reverse. A non-Activity context
            // makes it a no-op.
            if (mContext instanceof Activity && DisplayUtil.isScreenOrient((Activity) mContext) && fullScreen) {
                doZoom();
            }
        }
    };

    /**
     * Returns the single listener created with this view, so repeated calls give the same object.
     */
    public PreSettingInterface getPreSettingCallBack(){
        return preSettingCallBack;
    }

}
