// Stand-in for DanmakuFlameMaster's DanmakuView (not served by Maven): keeps danmaku and a clock, draws nothing; only the members this app calls.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Holds the parsed and added danmaku and a clock in ms that runs from start/resume until pause.
 * show/hide set the view's visibility.
 */
public class DanmakuView extends View implements IDanmakuView, IDisplayer {
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private IDanmakus mDanmakus = new Danmakus();
    private DrawHandler.Callback mCallback;
    private OnDanmakuClickListener mOnDanmakuClickListener;
    private boolean mPrepared;
    private boolean mPaused = true;
    /** Clock time at mBaseUptime. */
    private long mBaseTime;
    private long mBaseUptime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        mOnDanmakuClickListener = listener;
    }

    /**
     * Parses the parser's data source with this context and reports prepared.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        // Parsing and the prepared callback both happen on the calling thread before prepare
        // returns, whereas the library's DanmakuView prepares on its drawing thread and calls
        // prepared later.
        IDanmakus danmakus = parser.setConfig(config).setDisplayer(this).setTimer(mTimer).getDanmakus();
        if (danmakus != null) {
            mDanmakus = danmakus;
        }
        mPrepared = true;
        if (mCallback != null) {
            mCallback.prepared();
        }
    }

    /** A drawing option; the stand-in draws nothing. */
    public void showFPS(boolean show) {
    }

    /** A drawing option; the stand-in draws nothing. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void addDanmaku(BaseDanmaku item) {
        mDanmakus.addItem(item);
    }

    public long getCurrentTime() {
        long time = mPaused ? mBaseTime : mBaseTime + SystemClock.uptimeMillis() - mBaseUptime;
        mTimer.update(time);
        return time;
    }

    /** Runs the clock from 0. */
    public void start() {
        seekTo(0);
        mPaused = false;
    }

    public void seekTo(long ms) {
        mBaseTime = ms;
        mBaseUptime = SystemClock.uptimeMillis();
    }

    public void pause() {
        if (!mPaused) {
            mBaseTime = getCurrentTime();
            mPaused = true;
        }
    }

    public void resume() {
        if (mPaused) {
            mBaseUptime = SystemClock.uptimeMillis();
            mPaused = false;
        }
    }

    /** The danmaku on screen at the clock's current time: those that entered within their duration. */
    public IDanmakus getCurrentVisibleDanmakus() {
        long now = getCurrentTime();
        Danmakus visible = new Danmakus();
        for (BaseDanmaku item : mDanmakus.getCollection()) {
            if (item.getTime() <= now && now < item.getTime() + item.getDuration()) {
                visible.addItem(item);
            }
        }
        return visible;
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    /** Stops the clock and drops the danmaku; prepare is needed again. */
    public void release() {
        pause();
        mPrepared = false;
        mDanmakus = new Danmakus();
    }

    @Override
    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    /**
     * Nothing is drawn, so a tap never hits a danmaku: it is reported as a tap on the view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnDanmakuClickListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            return mOnDanmakuClickListener.onViewClick(this);
        }
        return true;
    }
}
