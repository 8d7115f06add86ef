/*
 * Singleton wrapper over the DATracker analytics library. initTracker enables it with an app
 * version and channel, startTracker resumes the shared DATracker instance and closeTracker closes
 * it. Events and exceptions are forwarded straight to that instance. startTrackForOtherComponent
 * runs the enable-then-resume sequence using an activity taken from ActivityRecordManager.
 */
package com.netease.prpr.utils;

import android.app.Activity;

import com.netease.mobidroid.DATracker;
import com.netease.prpr.common.ActivityRecordManager;

import java.util.Map;

public class DATrackerUtil {
    // 启动渠道
    public static final String APP_CHANNEL = "APP_CHANNEL";

    private static DATrackerUtil daTrackerUtil;

    private DATrackerUtil() {

    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads that both saw null from creating two instances.
     */
    public static DATrackerUtil getInstance() {
        if (daTrackerUtil == null) {
            synchronized (DATrackerUtil.class) {
                if (daTrackerUtil == null) {
                    daTrackerUtil = new DATrackerUtil();
                }
            }
        }

        return daTrackerUtil;
    }


    /**
     * 初始化tracker
     *
     * @param context
     */
    public void initTracker(Activity context) {
        // The version comes from CommonUtil.getVersion(context) and the channel from
        // CommonUtil.getChanel().
        initTracker(context, CommonUtil
                        .getVersion(context),
                CommonUtil.getChanel());
    }

    /**
     * 初始化tracker
     *
     * @param context
     * @param appVersion
     * @param appChannel
     */
    public void initTracker(Activity context, String appVersion, String appChannel) {
        DATracker.enableTracker(context, "YOUR_DA_APP_KEY", appVersion, appChannel);

    }

    public void startTracker() {
        //调用DATracker.getInstance().resume()

        DATracker tracker = DATracker.getInstance();
        tracker.resume();
    }


    public void closeTracker() {
        DATracker tracker = DATracker.getInstance();
        tracker.close();
    }

    public void trackEvent(String eventName, Map args) {
        DATracker.getInstance().trackEvent(eventName, args);
    }

    public void trackException(Exception e) {
        DATracker.getInstance().trackException(e);
    }


    public boolean startTrackForOtherComponent() {
        Activity context = ActivityRecordManager.getInstance().getValidActivity();
        // With no valid activity the tracker is neither enabled nor resumed, and false tells the
        // caller so.
        if (context == null) {
            return false;
        }

        DATrackerUtil.getInstance().initTracker(context);
        DATrackerUtil.getInstance().startTracker();
        return true;
    }
}
