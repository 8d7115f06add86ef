/*
 * A RelativeLayout that reports the soft keyboard showing or hiding to a listener set from
 * outside, judged from its own height changes. Changes of 400 px or less are ignored. The callback
 * is posted to the handler rather than called directly, so it runs after onSizeChanged has
 * returned.
 */
package com.netease.prpr.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.netease.prpr.utils.UIUtil;

public class IMEViewRelativeLayout extends RelativeLayout {

    private static final String TAG = "IMELinearLayout";
    private OnIMEListener imeListener;

    /**
     * @return the imeListener
     */
    public OnIMEListener getImeListener() {
        return imeListener;
    }


    /**
     * @param imeListener the imeListener to set
     */
    public void setImeListener(OnIMEListener imeListener) {
        this.imeListener = imeListener;
    }


    public IMEViewRelativeLayout(Context context) {
        super(context);
        initView(context);
    }

    public IMEViewRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IMEViewRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Created during construction, so posted callbacks run on that thread's looper.
     */
    Handler handler = new Handler();

    private void initView(final Context context) {
        UIUtil.dip2px(context, 166);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh != 0 && imeListener != null) {
            // Example: 1920 to 1100 gives 820 > 400 and calls onShow. 1920 to 1800 gives 120 and
            // calls nothing.
            int heightDiff = Math.abs(h - oldh);
            if (h > oldh) {
                if (heightDiff > 400) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            imeListener.onHide();

                        }
                    });
                }
            } else {
                if (heightDiff > 400) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            imeListener.onShow();

                        }
                    });
                }
            }
        }

    }


    /**
     * onShow fires when the height drops by more than 400 px, and onHide fires when it grows by
     * more than 400 px.
     */
    public interface OnIMEListener {
        void onShow();

        void onHide();
    }


}
