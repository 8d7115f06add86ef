/*
 * A thin pass-through that answers whether the device is online by delegating to
 * NetUtils.isConnected.
 */
package com.netease.prpr.utils;

import android.content.Context;

import com.lanvevio.uicommon.utils.NetUtils;

public class NetWorkUtils {

    public static boolean isNetworkConnected(Context context) {
        return NetUtils.isConnected(context);
    }
}
