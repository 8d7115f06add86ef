/*
 * Puts a global layout listener on itself and, after every layout, treats the gap between the
 * bottom of the visible window frame and the root view's height as the keyboard. Only a gap larger
 * than a fifth of the root height counts. The listener hears about a new open state or a new
 * height, never a repeat of the last one.
 */
package com.netease.prpr.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Watches the visible window frame and reports when the soft keyboard opens or closes, with the
 * keyboard height in px (0 when closed).
 */
public class KeyboardLayout extends FrameLayout {

    private KeyboardLayoutListener mListener;
    /**
     * Starts closed with height 0, so the first layout with the keyboard hidden sends no event.
     */
    private boolean mIsKeyboardActive = false;
    private int mKeyboardHeight = 0;

    public KeyboardLayout(Context context) {
        super(context);
        init();
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindowVisibleDisplayFrame(r);
                int screenHeight = getRootView().getHeight();
                // Only the bottom edge is used, so a top inset does not count: with a root of 2000
                // and r.bottom at 1200, the gap is 800, more than 400, so the keyboard is active
                // at 800.
                int heightDiff = screenHeight - r.bottom;
                // A change of less than a fifth of the screen is a bar or a cutout, not a keyboard.
                boolean isActive = heightDiff > screenHeight / 5;
                int keyboardHeight = isActive ? heightDiff : 0;
                // Height changes alone also notify, for example when the keyboard switches to a
                // taller panel while staying open.
                if (isActive != mIsKeyboardActive || keyboardHeight != mKeyboardHeight) {
                    mIsKeyboardActive = isActive;
                    mKeyboardHeight = keyboardHeight;
                    if (mListener != null) {
                        mListener.onKeyboardStateChanged(isActive, keyboardHeight);
                    }
                }
            }
        });
    }

    /**
     * Only one listener is kept, and each call replaces it. A listener set while the keyboard is
     * open hears nothing until the next change.
     */
    public void setKeyboardListener(KeyboardLayoutListener listener) {
        mListener = listener;
    }

    public interface KeyboardLayoutListener {
        void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
    }
}
