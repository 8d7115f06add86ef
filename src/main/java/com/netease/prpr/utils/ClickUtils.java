package com.netease.prpr.utils;

/**
 * 防止重复点击
 */
public class ClickUtils {
    private static final long MIN_CLICK_INTERVAL = 1000;

    private static ClickUtils instance;

    private long lastClickTime;

    public static synchronized ClickUtils getInstance() {
        if (instance == null) {
            instance = new ClickUtils();
        }
        return instance;
    }

    /**
     * 距上次可点击超过1秒才返回true
     */
    public synchronized boolean canClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
