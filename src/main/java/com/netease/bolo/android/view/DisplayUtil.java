/*
 * Screen helpers for the video views: orientation checks and a dp-to-pixel conversion that
 * forwards to the prpr utility of the same name.
 */
package com.netease.bolo.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class DisplayUtil {

    /**
     * 当前是否竖屏: 先看请求的方向(切换刚发出时配置尚未变化), 未指定时看当前配置
     */
    public static boolean isScreenOrient(Activity activity) {
        int requested = activity.getRequestedOrientation();
        if (requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return true;
        }
        // With no fixed request (for example SCREEN_ORIENTATION_SENSOR), the current configuration
        // decides.
        return isPortrait(activity);
    }

    public static boolean isPortrait(Context context) {
        // Anything but landscape, including an undefined orientation, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dip2px(Context context, float dpValue) {
        return com.netease.prpr.utils.DisplayUtil.dip2px(context, dpValue);
    }
}
