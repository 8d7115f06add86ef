/*
 * A ScrollView that treats changes in its own height as the soft keyboard appearing or leaving,
 * and scrolls to keep content in view. A shrink scrolls down by the dip2px result for 166. A
 * growth scrolls back by the same amount. Both scrolls happen 100 ms later through the handler.
 */
package com.netease.prpr.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.netease.prpr.utils.UIUtil;

public class IMEScrollView extends ScrollView {

    private static final String TAG = "IMELinearLayout";
    private OnIMEListener imeListener;

    public IMEScrollView(Context context) {
        super(context);
        initView(context);
    }

    public IMEScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IMEScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Field initializers run before the constructor body, so the handler exists when initView
     * builds the listener. Its posts run on the constructing thread's looper.
     */
    Handler handler = new Handler();

    private void initView(final Context context) {
        final int h = UIUtil.dip2px(context, 166);
        imeListener = new OnIMEListener() {

            @Override
            public void onShow() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollBy(0, h);
                    }
                }, 100);
            }

            @Override
            public void onHide() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollBy(0, -h);
                    }
                }, 100);
            }
        };
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout, which is skipped. Any other change where the height did
        // not grow, including a width-only change, counts as shown.
        if (oldh != 0 && imeListener != null) {
            if (h > oldh) {
                imeListener.onHide();
            } else {
                imeListener.onShow();
            }
        }

    }

    public interface OnIMEListener {
        void onShow();

        void onHide();
    }


}
