/*
 * Hides the status and navigation bars again on an activity whose window is set to full screen.
 */
package com.netease.prpr.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class SystemUiUtils {

    /**
     * 对话框等关闭后, 全屏的页面重新隐藏系统栏; 非全屏或activity为null时不处理
     */
    public static void checkSystemUiVisibility(Activity activity) {
        if (activity == null) {
            return;
        }
        int flags = activity.getWindow().getAttributes().flags;
        // Only the window's FLAG_FULLSCREEN decides this. A window without it keeps whatever
        // system UI flags it already has.
        if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
