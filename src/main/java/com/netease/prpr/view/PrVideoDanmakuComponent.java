/*
 * A layout that drives a DanmakuView overlay for video playback. It requests danmaku for an id,
 * sets up the engine, sends new danmaku and wraps playback control. initDanmakuView must run
 * before the response arrives, because the response builds the DanmakuContext and parser but
 * prepares the view only if it is already bound. Sending needs the id stored by initDanmakuData
 * and a logged-in user. The seek, pause and resume wrappers act only on a bound, prepared view.
 */
package com.netease.prpr.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.netease.prpr.R;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.danmaku.BackgroundCacheStuffer;
import com.netease.prpr.danmaku.DpOrSp2PxUtil;
import com.netease.prpr.danmaku.SimpleDanmakuLoader;
import com.netease.prpr.danmaku.SimpleDanmakuParser;
import com.netease.prpr.data.bean.DanmakuBean;
import com.netease.prpr.data.bean.DanmakuData;
import com.netease.prpr.net.CommonHttpManager;

import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.ui.widget.DanmakuView;

import okhttp3.Call;

public class PrVideoDanmakuComponent extends RelativeLayout {


    private final String TAG = "yd";

    private final static long ADD_DANMU_TIME = 2000;
    /**
     * This is static and shared by every instance. Each constructor overwrites it with the sp2px
     * result for 12, and getTextSize returns the last value written.
     */
    private static float DANMU_TEXT_SIZE = 12;

    private Context mContext;
    public DanmakuView mDanmakuView;//弹幕内容
    private BaseDanmakuParser mParser;

    private DanmakuContext mDanmakuContext;
    private BaseDanmaku danmaku;

    /**
     * These start as dp values. setSize converts each one in place through DpOrSp2PxUtil during
     * construction.
     */
    private int BITMAP_WIDTH = 18,
            BITMAP_HEIGHT = 18,
            DANMU_PADDING = 2,
            DANMU_PADDING_INNER = 7,
            DANMU_RADIUS = 11;

    /**
     * Filled by the response in initDanmakuData and read by customParser to feed the engine.
     */
    private DanmakuData mCommentBean;//弹幕内容的实体类
    /**
     * Stays 0 until initDanmakuData runs. sendDanmakuData treats 0 as having no target and fails.
     */
    private long foodId;
    private SendDanmakuListener listener;  //发送弹幕的监听

    public PrVideoDanmakuComponent(Context context) {
        this(context, null);
    }

    public PrVideoDanmakuComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrVideoDanmakuComponent(Context context,
                                   AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setSize(mContext);

    }

    //请求弹幕内容
    public void initDanmakuData(long foodId) {

        // Stored before the request, so sending still works if this request fails.
        this.foodId = foodId;
        // On error only a log is written. mDanmakuContext then stays null, and addDanmaku later
        // shows the play-first toast instead of drawing.
        CommonHttpManager.getInstance().getBulletBroadcastHistory(foodId, new CommonHttpManager.IJsonObjectParse<DanmakuData>() {
            @Override
            public void parseObject(DanmakuData commentBean) {
                mCommentBean = commentBean;
                initDanmaKuSetting();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "请求失败");
            }
        });

    }

    public void initDanmakuView(View view) {

        // Must be called before the response in initDanmakuData arrives; otherwise
        // initDanmaKuSetting skips preparing the view.
        mDanmakuView = (DanmakuView) view.findViewById(R.id.video_player_danmaku_content);
    }

    //发送弹幕
    public void sendDanmakuData(String data, long sendTime, final SendDanmakuListener listener) {

        this.listener = listener;
        // Both checks use the trimmed text, but the untrimmed text is sent, so 150 letters wrapped
        // in spaces pass. An empty or too-long message shows a toast and calls neither listener
        // method.
        if (data.trim().equals("")) {
            Toast.makeText(mContext, "弹幕内容不能为空!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (data.trim().length() > 150) {
            Toast.makeText(mContext, "弹幕内容不能超过150字哦!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a login or an id, no request is made and only sendFail is called.
        if (!LoginManager.getInstance().hasLogin() || foodId == 0) {
            listener.sendFail();
            return;
        }
        CommonHttpManager.getInstance().doSendDanmaku(foodId, data, sendTime, 0, "", new CommonHttpManager.IJsonObjectParse<DanmakuBean>() {
            @Override
            public void parseObject(DanmakuBean commentBean) {
                // A null reply calls neither listener method.
                if (commentBean != null) {
                    // addDanmaku may return early with a toast when the engine is not set up, yet
                    // sendSuccess is still called.
                    addDanmaku(commentBean);
                    listener.sendSuccess();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                listener.sendFail();
            }
        });
    }

    private void initDanmaKuSetting() {
        // Scrolling danmaku are capped at 6 lines. true is passed to preventOverlapping for both
        // the scrolling and the top types.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 6);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        // A new context is built on every response, so calling initDanmakuData again rebuilds both
        // the context and the parser.
        mDanmakuContext = DanmakuContext.create();
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.5f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new BackgroundCacheStuffer(), mCacheStufferAdapter)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        // Depends on mCommentBean, so it must run after the response has been stored.
        mParser = customParser();
        if (mDanmakuView != null) {
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {

                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void prepared() {

                }
            });
            mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
                @Override
                public boolean onDanmakuClick(IDanmakus danmakus) {
                    return false;
                }

                @Override
                public boolean onViewClick(IDanmakuView view) {
                    return false;
                }
            });
            // prepare hands the parser and context to the view. isPrepared then gates the seek,
            // pause and resume wrappers.
            mDanmakuView.prepare(mParser, mDanmakuContext);
            mDanmakuView.showFPS(false);
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * This is a field initializer, so it exists before initDanmaKuSetting passes it to
     * setCacheStuffer. releaseResource drops Spanned text, such as the image spannable from
     * createSpannable, and keeps plain strings.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {


        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            if (danmaku.text instanceof Spanned) { // 根据你的条件检查是否需要释放内存
                danmaku.text = "";
            }

        }
    };

    @SuppressWarnings("unused")
    private BaseDanmakuParser customParser() {
        // The loader is a shared instance. With no mCommentBean, nothing new is loaded and the
        // parser takes whatever data source the loader holds.
        ILoader loader = SimpleDanmakuLoader.instance();
        try {
            if (mCommentBean != null) {
                loader.load(new Gson().toJson(mCommentBean.getDataList()));
                Log.e(TAG, "customParser : json = " + new Gson().toJson(mCommentBean.getDataList()));
            } else {
                Log.e(TAG, "服务器返回空，请求失败");
            }
        } catch (IllegalDataException e) {
            // mCommentBean is non-null here, because load only runs in the non-null branch.
            Log.e(TAG, "customParser : json = " + new Gson().toJson(mCommentBean.getDataList()) + " ; error = ", e);
        }
        BaseDanmakuParser parser = new SimpleDanmakuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;
    }

    /**
     * Shows a danmaku the server confirmed as a live scrolling item in white. It is timed 1200
     * after the view's current time, so it enters just ahead of playback.
     */
    private void addDanmaku(DanmakuBean danmakuInfo) {
        if (mDanmakuContext == null) {
            Toast.makeText(mContext, "播放视频后才能发送弹幕哦!", Toast.LENGTH_SHORT).show();
            return;
        }

        danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);

        // After onDestroy the view is null, and the item just created is dropped.
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = danmakuInfo.getBarrage().getContent();
        danmaku.padding = DANMU_PADDING;
        danmaku.priority = 0;
        danmaku.isLive = true;
        danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
        danmaku.textSize = DpOrSp2PxUtil.sp2px(mContext, 12);
        danmaku.textColor = Color.WHITE;
        danmaku.borderColor = Color.WHITE;
        mDanmakuView.addDanmaku(danmaku);

    }

    /**
     * Returning false without calling super means neither this layout nor its children receive any
     * touch, and the event counts as unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * The image span covers the six placeholder characters. The text is then appended, and a
     * background span covers the whole length.
     */
    private SpannableStringBuilder createSpannable(Drawable drawable) {
        String text = "bitmap";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        ImageSpan span = new ImageSpan(drawable);
        spannableStringBuilder.setSpan(span, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("图文混排");
        spannableStringBuilder.setSpan(new BackgroundColorSpan(Color.parseColor("#8A2233B1")),
                0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    private void addDanmaKuShowTextAndImage(boolean islive) {
        // There are no null checks here, so mDanmakuContext and mDanmakuView must both be set.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_default_person);
        // Bounds are in pixels, so the image is 100 by 100 px regardless of density.
        drawable.setBounds(0, 0, 100, 100);
        SpannableStringBuilder spannable = createSpannable(drawable);
        danmaku.text = spannable;
        danmaku.padding = 5;
        danmaku.priority = 1;  // 一定会显示, 一般用于本机发送的弹幕
        danmaku.isLive = islive;
        danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
        // DANMU_TEXT_SIZE is already in pixels after setSize.
        danmaku.textSize = DANMU_TEXT_SIZE;
        danmaku.textColor = Color.RED;
        danmaku.textShadowColor = Color.TRANSPARENT;
        danmaku.underlineColor = Color.GREEN;

        mDanmakuView.addDanmaku(danmaku);
    }

    @SuppressWarnings("unused")
    public void onDestroy() {
        // Setting the field to null turns the guarded wrappers into no-ops afterwards.
        // startDanmaku has no such guard.
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    public static float getTextSize() {
        return DANMU_TEXT_SIZE;
    }

    public void showHideDanmaku(boolean isShowDanmaku) {
        if (mDanmakuView == null) {
            return;
        }
        if (isShowDanmaku) {
            mDanmakuView.show();
        } else {
            mDanmakuView.hide();
        }
    }

    public void seekToDanmaku(long currentPosition) {
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.seekTo(currentPosition);
        }

    }

    public void puseDanmaku() {
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    public void resumeDanmaku() {
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    /**
     * Unlike the other wrappers, this has no null or prepared check, so call it only while the
     * view is bound.
     */
    public void startDanmaku() {
        mDanmakuView.start();
    }

    /**
     * Full-screen input of the older player: a popup with the danmaku field, sent at the danmaku
     * clock's time; a sent danmaku closes it.
     */
    public void initPopupWindow(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.danmaku_popup_window, null);
        final EditText editText = (EditText) view.findViewById(R.id.video_player_danmaku_input_fullscreen);
        // The popup is focusable, so the EditText can take keyboard input while it shows.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.iv_hide_editext_fulllscreen).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.video_player_danmaku_send_fullscreen).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the danmaku clock, or 0 once the view is released. On failure the popup
                // stays open and a toast is shown.
                sendDanmakuData(editText.getText().toString(), mDanmakuView == null ? 0 : mDanmakuView.getCurrentTime(), new SendDanmakuListener() {
                    @Override
                    public void sendSuccess() {
                        popupWindow.dismiss();
                    }

                    @Override
                    public void sendFail() {
                        Toast.makeText(mContext, "发送弹幕失败!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // Anchored to the decor view at the top, 30 px down.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 30);
    }

    /**
     * The older player lays this view over the player area: the whole screen in landscape, the
     * portrait player height otherwise.
     */
    public void handleAfterOrientationChanged(int orientation) {
        // Needs existing layout params, so the view must already be attached to a parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = orientation == Configuration.ORIENTATION_LANDSCAPE ? ViewGroup.LayoutParams.MATCH_PARENT
                : getResources().getDimensionPixelOffset(R.dimen.video_player_componnent_portrait_height);
        setLayoutParams(layoutParams);
    }

    private void setSize(Context context) {
        // Converts in place, so running this twice would convert values that are already
        // converted. Only the constructor calls it.
        BITMAP_WIDTH = DpOrSp2PxUtil.dp2pxConvertInt(context, BITMAP_HEIGHT);
        BITMAP_HEIGHT = DpOrSp2PxUtil.dp2pxConvertInt(context, BITMAP_HEIGHT);
        DANMU_PADDING = DpOrSp2PxUtil.dp2pxConvertInt(context, DANMU_PADDING);
        DANMU_PADDING_INNER = DpOrSp2PxUtil.dp2pxConvertInt(context, DANMU_PADDING_INNER);
        DANMU_RADIUS = DpOrSp2PxUtil.dp2pxConvertInt(context, DANMU_RADIUS);
        DANMU_TEXT_SIZE = DpOrSp2PxUtil.sp2px(context, 12);

    }

    /**
     * sendSuccess follows only a non-null server reply. sendFail follows a missing login or id, or
     * an HTTP error.
     */
    public interface SendDanmakuListener {
        void sendSuccess();

        void sendFail();
    }

}
