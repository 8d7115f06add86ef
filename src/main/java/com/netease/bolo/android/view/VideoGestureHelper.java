/*
 * Turns touches on a video surface into play controls: it registers itself as the surface's touch
 * listener and feeds every event to a GestureDetector whose inner listener does the work. Taps go
 * straight to the IVideoGesture callbacks. The first scroll of each touch picks a mode from its
 * direction and starting x: seek, music-stream volume, or window brightness. That mode is kept in
 * GESTURE_FLAG for the rest of the touch, and ACTION_UP clears it and hides every panel. The
 * progress, volume and brightness panels are views looked up in the container passed in.
 * Brightness changes need the context to be an Activity.
 */
package com.netease.bolo.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.prvideo.R;
import com.netease.bolo.android.interfaces.IVideoGesture;

/**
 * 封装视频慢放，快进相关组件
 * 
 * 
 */
public class VideoGestureHelper implements View.OnTouchListener {
    private static final String TAG = "VideoGestureHelper";
    /**
     * Read from the music stream in initView and again at every volume scroll, so changes made by
     * hardware keys are picked up.
     */
    private int currentVolume = -1;// 当前声音
    /**
     * -1 means not yet read from the window; after the first brightness scroll it holds the last
     * value applied and is never reset, so later gestures continue from it.
     */
    private float mBrightness = -1f; // 亮度
    /**
     * 0 means no mode; set during the first scroll of a touch and reset to 0 on ACTION_UP.
     */
    private int GESTURE_FLAG = 0;//
    private static final int GESTURE_MODIFY_PROGRESS = 1;
    private static final int GESTURE_MODIFY_VOLUME = 2;
    private static final int GESTURE_MODIFY_BRIGHT = 3;

    /**
     * In dp; a single scroll event must move at least this far vertically, converted to px, to
     * change the volume by one step.
     */
    private static final float STEP_VOLUME = 4f;// 协调声音滑动时的步长，避免每次滑动都改变，导致改变过快
    /**
     * In dp; a single horizontal scroll event must move at least this far, converted to px, to
     * trigger one seek callback.
     */
    private static final float STEP_PROGRESS = 2f;// 协调进度滑动时的步长，避免每次滑动都改变，导致改变过快

    /** 手势里混动显示音量大小视图容器 **/
    private RelativeLayout gesture_volume_layout;
    /** 手势里混动显示音亮度大小视图容器 **/
    private RelativeLayout gesture_bright_layout;
    /** 手势里混动显示进度视图容器 **/
    private RelativeLayout gesture_progress_layout;
    /** 手势滑动控制进入时间 **/
    private TextView geture_tv_progress_time;
    /** 手势滑动控制总时间 **/
    private TextView geture_tv_total_time;
    /** 手势滑动控制音量百分比 **/
    private TextView geture_tv_volume_percentage;
    /** 手势滑动控制亮度百分比 **/
    private TextView geture_tv_bright_percentage;
    /** 手势滑动控制进度图标 **/
    private ImageView gesture_iv_progress;
    /** 手势滑动控制音量 ICON **/
    private ImageView gesture_iv_player_volume;
    /** 手势滑动控制亮度 ICON **/
    private ImageView gesture_iv_player_bright;
    /**=================手势滑动图片资源===== Begin==========**/
    private Bitmap bitmapForward, bitmapBackward;
    /**=================手势滑动图片资源===== End==========**/
    private AudioManager audiomanager;
    private int maxVolume;

    private IVideoGesture mIVideoGesture;
    private GestureDetector gestureDetector;

    private Context mContext;
    /**
     * Both stay 0 until the container's first layout pass, and are taken from the container rather
     * than from the gesture view.
     */
    private int playerWidth, playerHeight;

    /**
     * These are checked only when a touch's mode is chosen, so changing them mid-gesture does not
     * stop a mode already in progress.
     */
    private boolean is_allow_modify_progress = true; // 是否允许调整进度
    private boolean is_allow_modify_volume = true;
    private boolean is_allow_modify_bright = true;

    /**
     * 创建手势处理类
     * 
     * @param context
     * @param gestureView
     *            手势识别图层，比如在某个SurfaceView上
     * @param gestureItemContainer
     *            手势识别显示图层结构容器,里面有进度条、声音、亮度控制的容器，通过控制其显示与否来实现手机手势滑动控制
     * @param iVideoGesture
     */
    public VideoGestureHelper(Context context, View gestureView, View gestureItemContainer, IVideoGesture iVideoGesture) {
        mContext = context;
        mIVideoGesture = iVideoGesture;
        // The helper works once this returns, but the sizes used for zones and brightness arrive
        // only after layout.
        initView(gestureView, gestureItemContainer);

    }
    

    /**
     * onScroll uses these views without null checks, so the container is expected to hold every
     * id.
     */
    private void initView(View gestureView, final View gestureItemContainer) {
        gesture_volume_layout = (RelativeLayout) gestureItemContainer.findViewById(R.id.gesture_volume_layout);
        gesture_bright_layout = (RelativeLayout) gestureItemContainer.findViewById(R.id.gesture_bright_layout);
        gesture_progress_layout = (RelativeLayout) gestureItemContainer.findViewById(R.id.gesture_progress_layout);
        geture_tv_progress_time = (TextView) gestureItemContainer.findViewById(R.id.geture_tv_progress_time);
        geture_tv_total_time = (TextView) gestureItemContainer.findViewById(R.id.geture_tv_total_time);
        geture_tv_volume_percentage = (TextView) gestureItemContainer.findViewById(R.id.geture_tv_volume_percentage);
        geture_tv_bright_percentage = (TextView) gestureItemContainer.findViewById(R.id.geture_tv_bright_percentage);
        gesture_iv_progress = (ImageView) gestureItemContainer.findViewById(R.id.gesture_iv_progress);
        gesture_iv_player_volume = (ImageView) gestureItemContainer.findViewById(R.id.gesture_iv_player_volume);
        gesture_iv_player_bright = (ImageView) gestureItemContainer.findViewById(R.id.gesture_iv_player_bright);

        // onDown returns false, so the listener does not consume ACTION_DOWN. A long-clickable
        // view then consumes it in its own onTouchEvent, which keeps the MOVE and UP events coming
        // to this listener.
        gestureView.setLongClickable(true);
        gestureView.setOnTouchListener(this);
        ViewTreeObserver viewObserver = gestureItemContainer.getViewTreeObserver();
        // This runs on every layout pass and is never removed, so the sizes follow rotation and
        // resizing.
        viewObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                playerWidth = gestureItemContainer.getWidth();
                playerHeight = gestureItemContainer.getHeight();
            }
        });

        gestureDetector = new GestureDetector(mContext, new VideoGestureListener());
        // With long press enabled, GestureDetector stops reporting scrolls after the finger rests,
        // so it is turned off to keep slow drags working.
        gestureDetector.setIsLongpressEnabled(false);
        /** 初始化声音设置相关对象 ***/
        audiomanager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量
        currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值

        /**=============后退显示的图标由快进图标水平翻转得到========BEGIN=========**/
        bitmapForward = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video_player_forward);
        // The backward icon is the forward icon mirrored into a new bitmap of the same size.
        this.bitmapBackward = Bitmap.createBitmap(bitmapForward.getWidth(), bitmapForward.getHeight(),
                Bitmap.Config.ARGB_8888);// 创建一个相同大小的图像
        // 创建画布
        Canvas canvas = new Canvas(bitmapBackward);
        // 获得该画布的矩阵
        Matrix origMatrix = canvas.getMatrix();
        float[] values = new float[9];
        origMatrix.getValues(values);// 将该图像的矩阵复制到values中
        // A scale of -1 maps each x to -x, which puts the pixels left of the canvas.
        values[Matrix.MSCALE_X] = -1;// 这里的x平面的比例直接设置为-1，即翻转
        // Shifting by the width brings them back, so x becomes width - x; with width 48, pixel 10
        // lands at 38.
        values[Matrix.MTRANS_X] = bitmapForward.getWidth();
        Matrix matirx = new Matrix();
        matirx.setValues(values);
        canvas.drawBitmap(bitmapForward, matirx, null);
        /**=============后退显示的图标由快进图标水平翻转得到========END=========**/
    }

    public boolean onTouch(View v, MotionEvent event) {
        Log.e(TAG, event.getAction() + "");
        // Only ACTION_UP ends a gesture here; the panels are hidden and the next touch picks its
        // mode afresh.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GESTURE_FLAG = 0;// 手指离开屏幕后，重置调节音量或进度的标志
            if (gesture_volume_layout != null)
                gesture_volume_layout.setVisibility(View.GONE);
            if (gesture_bright_layout != null)
                gesture_bright_layout.setVisibility(View.GONE);
            if (gesture_progress_layout != null)
                gesture_progress_layout.setVisibility(View.GONE);

        }
        // The result is the detector's: false for ACTION_DOWN (onDown) and for scrolls, true for
        // taps.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * An inner class that shares the helper's mode, volume, brightness and size state.
     */
    class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * True from each ACTION_DOWN until a scroll event either sets a mode or falls through
         * without one.
         */
        private boolean firstScroll = false;

        public boolean onDown(MotionEvent e) {
            firstScroll = true;
            return false;
        }

        /**
         * GestureDetector calls this on the release of the first tap of a double tap as well, so
         * handleSingleTapUp also runs before handleDoubleTap.
         */
        public boolean onSingleTapUp(MotionEvent event) {
            mIVideoGesture.handleSingleTapUp();
            return true;
        }

        public boolean onDoubleTap(MotionEvent event) {
            mIVideoGesture.handleDoubleTap();
            return true;
        }

        /**
         * 滑动
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // x of the touch-down event, not the current point, so the zone depends on where the
            // finger started.
            float mOldX = e1.getX();
            // 显示手势控制面板
            if (firstScroll) {// 以触摸屏幕后第一次滑动为标准，避免在屏幕上操作切换混乱
                // 横向的距离变化大则调整进度，纵向的变化大则调整音量或亮度
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    // Returning here skips the reset at the end, so firstScroll stays true and the
                    // next event can still pick another mode.
                    if (!is_allow_modify_progress)
                        return false;// 不允许调整进度
                    gesture_progress_layout.setVisibility(View.VISIBLE);
                    gesture_volume_layout.setVisibility(View.GONE);
                    gesture_bright_layout.setVisibility(View.GONE);
                    GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
                } else if (mOldX > playerWidth * 3.0 / 5) {// 音量
                    if (!is_allow_modify_volume)
                        return false;// 不允许调整声音
                    gesture_volume_layout.setVisibility(View.VISIBLE);
                    gesture_bright_layout.setVisibility(View.GONE);
                    gesture_progress_layout.setVisibility(View.GONE);
                    GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
                } else if (mOldX < playerWidth * 2.0 / 5) {// 亮度
                    if (!is_allow_modify_bright)
                        return false;// 不允许调整亮度
                    gesture_bright_layout.setVisibility(View.VISIBLE);
                    gesture_volume_layout.setVisibility(View.GONE);
                    gesture_progress_layout.setVisibility(View.GONE);
                    GESTURE_FLAG = GESTURE_MODIFY_BRIGHT;
                }
            }
            // 如果每次触摸屏幕后第一次scroll是调节进度，那之后的scroll事件都处理音量进度，直到离开屏幕执行下一次操作
            if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
                // Only events that are mostly horizontal seek; vertical jitter during a seek is
                // ignored.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    // 这时seek
                    if (distanceX >= DisplayUtil.dip2px(mContext, STEP_PROGRESS)) {// 快退
                        gesture_iv_progress.setImageBitmap(bitmapBackward);
                        long position = mIVideoGesture.handleModifyProgressBack();
                        // Positions and the total time come from the callbacks in milliseconds and
                        // are divided down to seconds for formatting.
                        geture_tv_progress_time.setText(HomeUtil.getDurationString(position / Constant.TIME_ONE_SECOND));
                        geture_tv_total_time.setText(HomeUtil.getDurationString((mIVideoGesture.getVideoTotleTime() / Constant.TIME_ONE_SECOND)));
                    } else if (distanceX <= -DisplayUtil.dip2px(mContext, STEP_PROGRESS)) {// 快进
                        gesture_iv_progress.setImageBitmap(bitmapForward);
                        long position = mIVideoGesture.handleModifyProgressForward();
                        geture_tv_progress_time.setText(HomeUtil.getDurationString(position / Constant.TIME_ONE_SECOND));
                        geture_tv_total_time.setText(HomeUtil.getDurationString(mIVideoGesture.getVideoTotleTime() / Constant.TIME_ONE_SECOND));
                        }
                }
            } else if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {
                currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值,此处需要重新获取值，否则当通过按键改变后这里就是紊乱的
                if (Math.abs(distanceY) > Math.abs(distanceX)) {// 音量
                    // distanceY is the previous y minus the current y, so it is positive when the
                    // finger moves up, and that raises the volume.
                    if (distanceY >= DisplayUtil.dip2px(mContext, STEP_VOLUME)) {// 音量调大,注意横屏时的坐标体系,尽管左上角是原点，但横向向上滑时distanceY为正
                        // The volume stays between 0 and maxVolume.
                        if (currentVolume < maxVolume) {// 为避免调节过快，distanceY应大于一个设定值
                            currentVolume++;
                        }
                        gesture_iv_player_volume.setImageResource(R.drawable.video_player_volume);
                    } else if (distanceY <= -DisplayUtil.dip2px(mContext, STEP_VOLUME)) {// 音量调小
                        if (currentVolume > 0) {
                            currentVolume--;
                            if (currentVolume == 0) {// 静音
                                // The mute icon is set only when the volume reaches 0.
                                gesture_iv_player_volume.setImageResource(R.drawable.video_player_silence);
                            }
                        }
                    }
                    // This runs for every mostly vertical event, even below the step, and then
                    // reapplies the unchanged volume. Integer division truncates: max 15 and
                    // current 7 gives 700 / 15 = 46%.
                    int percentage = (currentVolume * 100) / maxVolume;
                    geture_tv_volume_percentage.setText(percentage + "%");
                    // Flags 0 changes the volume without showing the system volume UI.
                    audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                }
            } else if (GESTURE_FLAG == GESTURE_MODIFY_BRIGHT) {
                gesture_iv_player_bright.setImageResource(R.drawable.video_player_bright);
                // 识别出亮度滑动
                Activity activity = (Activity) mContext;
                if (mBrightness < 0) {
                    // screenBrightness is negative when the window follows the system setting, so
                    // the first adjustment then starts from 0.5.
                    mBrightness = activity.getWindow().getAttributes().screenBrightness;
                    if (mBrightness <= 0.00f) {
                        mBrightness = 0.5f;
                    }
                    // This catches values above 0 but below 0.01.
                    if (mBrightness < 0.01f) {
                        mBrightness = 0.01f;
                    }
                }
                WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
                // Each event adds its own drag, as a fraction of playerHeight, to the last value
                // set. For example, height 1000 with the finger 100 px above the last event adds
                // 0.1.
                lpa.screenBrightness = mBrightness + distanceY / playerHeight;// 变化率还需要调整
                // The result is kept between 0.01 and 1.0. For example, 0.95 with a further 0.1 is
                // stored as 1.0.
                if (lpa.screenBrightness > 1.0f) {
                    lpa.screenBrightness = 1.0f;
                } else if (lpa.screenBrightness < 0.01f) {
                    lpa.screenBrightness = 0.01f;
                }
                activity.getWindow().setAttributes(lpa);
                geture_tv_bright_percentage.setText((int) (lpa.screenBrightness * 100) + "%");
                // The clamped value becomes the base for the next event.
                mBrightness = lpa.screenBrightness;
            }
            // Reached after any mode handling, or after a first scroll that picked no mode. Later
            // events then only follow GESTURE_FLAG.
            firstScroll = false;// 第一次scroll执行完成，修改标志
            // Scrolls are never reported as consumed.
            return false;
        }

    }

    /**
     * These take effect at the next mode choice, which is the first scroll of a later touch.
     */
    public void setIs_allow_modify_progress(boolean is_allow_modify_progress) {
        this.is_allow_modify_progress = is_allow_modify_progress;
    }

    public void setIs_allow_modify_volume(boolean is_allow_modify_volume) {
        this.is_allow_modify_volume = is_allow_modify_volume;
    }

    public void setIs_allow_modify_bright(boolean is_allow_modify_bright) {
        this.is_allow_modify_bright = is_allow_modify_bright;
    }
}
