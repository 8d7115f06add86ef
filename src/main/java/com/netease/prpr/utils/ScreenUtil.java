/*
 * Keeps the status bar height in a static field that init fills once, and reads the screen width
 * and height through DisplayUtil on every call. init must be called with an Activity before
 * sStatusBarHeight is read, otherwise the field is still 0.
 */
package com.netease.prpr.utils;

import android.app.Activity;
import android.content.Context;

public class ScreenUtil {

    /**
     * 状态栏高度(px), init 后有效
     */
    public static int sStatusBarHeight;

    /**
     * 初始化界面参数: 读取状态栏高度
     */
    public static void init(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, and then the field keeps its
        // previous value.
        if (resourceId > 0) {
            sStatusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
    }

    public static int getWidth(Context context) {
        return DisplayUtil.getScreenSize(context).width;
    }

    public static int getHeight(Context context) {
        return DisplayUtil.getScreenSize(context).height;
    }
}
