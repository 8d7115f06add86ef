// Stand-in for the analytics SDK's DATracker: nothing is sent anywhere; once enableTracker has been called,
// tracked events and exceptions are kept in memory.
package com.netease.mobidroid;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DATracker {

    private static final DATracker sInstance = new DATracker();

    private final List<String> mEventNames = new ArrayList<>();
    private final List<Map<String, Object>> mEventArgs = new ArrayList<>();
    private final List<Exception> mExceptions = new ArrayList<>();
    private boolean mEnabled;
    private boolean mResumed;

    public static DATracker enableTracker(Activity activity, String appKey, String appVersion, String appChannel) {
        synchronized (sInstance) {
            sInstance.mEnabled = true;
        }
        return sInstance;
    }

    public static DATracker getInstance() {
        return sInstance;
    }

    public synchronized void resume() {
        mResumed = true;
    }

    public synchronized void close() {
        mResumed = false;
    }

    public synchronized boolean isResumed() {
        return mResumed;
    }

    public synchronized void trackEvent(String eventName, Map<String, ?> args) {
        if (!mEnabled) {
            return;
        }
        mEventNames.add(eventName);
        mEventArgs.add(args == null ? new HashMap<String, Object>() : new HashMap<String, Object>(args));
    }

    public synchronized void trackException(Exception e) {
        if (!mEnabled) {
            return;
        }
        mExceptions.add(e);
    }

    public synchronized List<String> getEventNames() {
        return new ArrayList<>(mEventNames);
    }

    public synchronized List<Map<String, Object>> getEventArgs() {
        return new ArrayList<>(mEventArgs);
    }

    public synchronized List<Exception> getExceptions() {
        return new ArrayList<>(mExceptions);
    }
}
