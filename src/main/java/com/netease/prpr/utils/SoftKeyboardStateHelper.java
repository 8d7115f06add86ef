/*
 * Registers itself as a global layout listener on the root view, and after each layout compares
 * the root height with the visible window frame. When the hidden part crosses a quarter of the
 * root height, it flips a single open or closed flag and notifies every listener once per change.
 */
package com.netease.prpr.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 通过根布局可见区域的变化判断软键盘的打开和关闭
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View activityRootView;
    /**
     * Starts false, so nothing is reported while the keyboard stays closed; listeners hear only
     * about transitions.
     */
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        // Registration happens in the constructor, and this class never removes it.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        // r 为根布局所在窗口未被遮挡的部分
        activityRootView.getWindowVisibleDisplayFrame(r);
        // With a root of 1920 and a visible frame from 75 to 1100, the difference is 1920 - 1025 =
        // 895, more than 480, so the keyboard counts as open. The reported height includes the top
        // inset as well.
        final int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        // 被遮挡的高度超过根视图的1/4, 认为软键盘已打开
        final boolean opened = heightDiff > activityRootView.getRootView().getHeight() / 4;
        // Staying open while the height changes gives no second event.
        if (!isSoftKeyboardOpened && opened) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && !opened) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    /**
     * A listener added while the keyboard is already open hears nothing until the next change.
     */
    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
