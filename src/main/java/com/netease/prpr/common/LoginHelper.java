/*
 * Holds only a callback contract for showing progress and reporting a boolean result.
 */
package com.netease.prpr.common;

public class LoginHelper {
    private static final String TAG = "LoginHelper";

    public interface ICallback {
        void onShowProgress();

        void onCallback(boolean result);
    }


}
