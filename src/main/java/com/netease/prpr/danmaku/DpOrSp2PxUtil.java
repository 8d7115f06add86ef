/*
 * Converts dp to whole pixels, rounded, and sp to float pixels, using the display's density and
 * font scale.
 */
package com.netease.prpr.danmaku;

import android.content.Context;

/**
 * dp and sp to px for danmaku sizes.
 */
public class DpOrSp2PxUtil {

    public static int dp2pxConvertInt(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds halves up for positive values: 3 dp at density 1.5
        // gives 4.5, then 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return spValue * fontScale;
    }
}
