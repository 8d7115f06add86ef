/*
 * Overlay view that shows loading, failure, empty, login-required and no-network states with an
 * image, a message and a retry button, and hides itself for the OK and null states. setTips is the
 * single entry point. It fills the three views for the requested state, moves the click handler
 * between the whole view and the retry button, and starts or stops any frame animation. It also
 * records the state that onClick later reads. Empty-state image and text can be customized
 * beforehand, and a reload listener receives retry clicks.
 */
package com.lanvevio.uicommon.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.uicommon.R;

public class LoadTipsView extends FrameLayout implements View.OnClickListener {

    private View mContentView;
    protected ImageView mTipsImg;//加载的图片
    protected TextView mTipsView;//加载提示文字
    public TextView mReloadBtn;//重试按钮
    /**
     * Last state passed to setTips; it starts as TIPS_NULL, so a fresh view counts as normal.
     */
    protected int mCurrrentTips = TIPS_NULL;
    protected String mTypeTag;
    /**
     * Drawable resource id; zero or negative means unset and falls back to the default image.
     */
    protected int mEmptyTipsImg;
    protected String mEmptyTipsText;

    protected OnReloadListener mOnReloadListener;//重试的回调

    /**
     * State codes accepted by setTips; any value not matched by a case, including TIPS_LOADED_OK
     * and TIPS_NULL, hides the view.
     */
    public static final int TIPS_LOADING = 0;   //加载
    public static final int TIPS_LOADED_FAIL = 1;   //加载失败
    public static final int TIPS_LOADED_EMPTY = 2;  //空数据
    public static final int TIPS_LOADED_OK = 3; //成功加载
    public static final int TIPS_LOADED_NO_NETWORK = 4; //无网络
    public static final int TIPS_LOADED_EMPTY_FORWARD_HOME = 5; //需要发到到首页的数据为空
    public static final int TIPS_LOADED_EMPTY_LOGIN = 7;    //跳转登陆的空
    public static final int TIPS_NULL = -1; //全部隐藏

    public LoadTipsView(Context context) {
        super(context);
        initView(context);
    }

    public LoadTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setTypeTag(String typeTag) {
        this.mTypeTag = typeTag;
    }

    /**
     * Called from every constructor, so a subclass that overrides it replaces the whole layout and
     * the view lookups, and its override runs before the subclass's own fields are initialized.
     */
    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.load_tips_view, this);
        mContentView = findViewById(R.id.content_view);
        mTipsView = (TextView) findViewById(R.id.tips);
        mTipsImg = (ImageView) findViewById(R.id.tips_img);
        mReloadBtn = (TextView) findViewById(R.id.reload_btn);
    }

    public int getCurrrentTips() {
        return mCurrrentTips;
    }

    /**
     * 当前是TIPS_LOADED_OK或TIPS_NULL时返回true
     */
    public boolean isNormalTips() {
        return (mCurrrentTips == TIPS_LOADED_OK || mCurrrentTips == TIPS_NULL);
    }

    /**
     * 根据加载状态显示对应的TIPS，空数据时可用setEmptyTipsImg、setEmptyTipsText 设置TIPS图片和文字
     */
    public void setTips(int tips) {
        switch (tips) {
            // The image is set before startLoadingAnimation, so the animation started is the
            // loading drawable's if it is an AnimationDrawable. Clicks are disabled while loading.
            case TIPS_LOADING:
                mTipsImg.setImageResource(R.drawable.list_loading);
                mTipsView.setText(R.string.loading);
                mReloadBtn.setVisibility(View.INVISIBLE);
                resetOnClickListener(null);

                setVisibility(View.VISIBLE);
                startLoadingAnimation();
                break;
            case TIPS_LOADED_FAIL://加载失败
                // Stops the drawable currently shown, which is the loading one when coming from
                // TIPS_LOADING, before a static image replaces it.
                stopLoadingAnimation();
                mTipsImg.setImageResource(R.drawable.video_loading_animation28);
                mTipsView.setText(R.string.loading_fail);
                mReloadBtn.setText(R.string.loading_reload);
                mReloadBtn.setVisibility(View.VISIBLE);
                resetOnClickListener(this);
                setVisibility(View.VISIBLE);
                break;
            case TIPS_LOADED_EMPTY:
                stopLoadingAnimation();
                mTipsImg.setImageResource(getEmptyTipsImg());
                if (!TextUtils.isEmpty(mEmptyTipsText)) {
                    mTipsView.setText(mEmptyTipsText);
                } else {
                    mTipsView.setText(R.string.loading_empty);
                }
                mReloadBtn.setText(R.string.loading_reload);
                // The retry button is hidden in this state, but the whole view still gets this
                // listener, so a tap anywhere reaches onClick and therefore onReload.
                mReloadBtn.setVisibility(View.INVISIBLE);
                resetOnClickListener(this);
                setVisibility(View.VISIBLE);
                break;
            case TIPS_LOADED_EMPTY_FORWARD_HOME:
                stopLoadingAnimation();
                mTipsImg.setImageResource(getEmptyTipsImg());
                if (!TextUtils.isEmpty(mEmptyTipsText)) {
                    mTipsView.setText(mEmptyTipsText);
                } else {
                    mTipsView.setText(R.string.loading_empty);
                }
                // Same content as the plain empty state, except that the button is visible with
                // another label. A click goes to the forward-home branch of onClick instead of the
                // reload listener.
                mReloadBtn.setText(R.string.loading_reload_2);
                mReloadBtn.setVisibility(View.VISIBLE);
                resetOnClickListener(this);
                setVisibility(View.VISIBLE);
                break;
            case TIPS_LOADED_EMPTY_LOGIN:
                stopLoadingAnimation();
                mTipsImg.setImageResource(R.drawable.video_loading_animation28);
                mTipsView.setText(R.string.loading_empty_login);
                mReloadBtn.setText(R.string.loading_reload_login);
                mReloadBtn.setVisibility(View.VISIBLE);
                resetOnClickListener(this);
                setVisibility(View.VISIBLE);
                break;
            case TIPS_LOADED_NO_NETWORK://加载失败，无网络
                stopLoadingAnimation();
                mTipsImg.setImageResource(R.drawable.video_loading_animation28);
                mTipsView.setText(R.string.loading_no_net);
                mReloadBtn.setText(R.string.loading_reload);
                mReloadBtn.setVisibility(View.VISIBLE);
                resetOnClickListener(this);
                setVisibility(View.VISIBLE);
                break;
            // Also covers TIPS_LOADED_OK, TIPS_NULL and any unknown code. The retry button keeps
            // its previous visibility, since the whole view is gone.
            default:
                stopLoadingAnimation();
                mTipsImg.setImageBitmap(null);
                mTipsView.setText("");
                resetOnClickListener(null);
                setVisibility(View.GONE);
                break;
        }
        mCurrrentTips = tips;
    }

    private int getEmptyTipsImg() {
        // For example, an unset value of 0 selects the default drawable, while any positive
        // resource id is used as is.
        return mEmptyTipsImg > 0 ? mEmptyTipsImg :  R.drawable.video_loading_animation28;
    }

    public void setEmptyTipsImg(int emptyTipsImg) {
        this.mEmptyTipsImg = emptyTipsImg;
    }

    public void setEmptyTipsText(String emptyTipsText) {
        this.mEmptyTipsText = emptyTipsText;
    }

    /**
     * Sets the same listener on the view and on the button, so either surface reaches onClick;
     * passing null removes both.
     */
    private void resetOnClickListener(OnClickListener listener) {
        setOnClickListener(listener);
        mReloadBtn.setOnClickListener(listener);
    }

    protected void startLoadingAnimation() {
        Drawable drawable = mTipsImg.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    protected void stopLoadingAnimation() {
        Drawable drawable = mTipsImg.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }



    @Override
    public void onClick(View v) {
        // Dispatch follows the stored state. The login state does nothing, the forward-home state
        // calls its own handler, and every other state calls the reload listener if one is set.
        if (mCurrrentTips != LoadTipsView.TIPS_LOADED_EMPTY_LOGIN) {
            if (mCurrrentTips == LoadTipsView.TIPS_LOADED_EMPTY_FORWARD_HOME) {
                handleMobclickLoadEmpty2();
            } else {
                if (mOnReloadListener != null) {
                    mOnReloadListener.onReload();
                }
            }
        }
    }
    private void handleMobclickLoadEmpty2(){
    }

    /**
     * The argument goes straight to setBackgroundColor, so it must be a color value rather than a
     * resource id.
     */
    public LoadTipsView setContentViewBackgroundColor(int colorId){
        mContentView.setBackgroundColor(colorId);
        return this;
    }

    public void setOnReloadListener(OnReloadListener listener) {
        mOnReloadListener = listener;
    }

    public interface OnReloadListener {
        void onReload();
    }
}
