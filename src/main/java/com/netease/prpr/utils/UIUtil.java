/*
 * Forwards dp conversion and screen width to DisplayUtil, so results match the values computed
 * there.
 */
package com.netease.prpr.utils;

import android.content.Context;

public class UIUtil {

    public static int dip2px(Context context, float dpValue) {
        return DisplayUtil.dip2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtil.getScreenSize(context).width;
    }
}
