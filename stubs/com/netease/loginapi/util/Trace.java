// Stand-in for the sign-in SDK's Trace: debug log lines.
package com.netease.loginapi.util;

import android.util.Log;

public class Trace {

    public static void p(Class<?> cls, String message) {
        Log.d(cls.getSimpleName(), message);
    }
}
