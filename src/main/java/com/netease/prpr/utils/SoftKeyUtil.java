/*
 * Soft-keyboard helpers. IsSoftKeyHide creates a SoftKeyboardStateHelper on a root view and
 * forwards its open and close callbacks to a SoftKeyHideShowListener, dropping the keyboard
 * height. hideHideSoftKey asks InputMethodManager to hide the keyboard for the window that holds a
 * given view.
 */
package com.netease.prpr.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyUtil {
    public static void IsSoftKeyHide(View layoutRootView,final SoftKeyHideShowListener softKeyHideShowListener) {
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(layoutRootView);

        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // The keyboard height in pixels is not passed to the listener.
                softKeyHideShowListener.softKeyShow();
            }

            @Override
            public void onSoftKeyboardClosed() {
                softKeyHideShowListener.softKeyHide();
            }
        });
    }

    /**
     * 隐藏软键盘
     *
     * @param context Context
     * @param view    View
     */
    public static void hideHideSoftKey(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token picks which window loses the keyboard; flag 0 requests no
        // special hide behaviour.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 是否隐藏软键盘回调
     */
    public interface SoftKeyHideShowListener {
        void softKeyHide();
        void softKeyShow();
    }
}
