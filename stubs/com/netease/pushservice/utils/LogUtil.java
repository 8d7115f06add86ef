// Stand-in for the push SDK's LogUtil: debug log lines.
package com.netease.pushservice.utils;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
