package com.netease.prpr.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 以activity的类名为key，记录activity的弱引用。
 */
public class ActivityRecordManager {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static ActivityRecordManager mInstance;

    /**
     * Because the key is per class, adding a second instance of the same activity class replaces
     * the earlier entry; the concurrent map also lets the loops below iterate while entries
     * change.
     */
    Map<String, WeakReference<Activity>> activityRecordMap = new ConcurrentHashMap<>();

    private ActivityRecordManager() {
    }

    public static ActivityRecordManager getInstance(){
        if (mInstance == null) {
            mInstance = new ActivityRecordManager();
        }
        return mInstance;
    }

    /**
     * Empties only the map; the singleton instance itself stays in place.
     */
    public void clean() {
        if(mInstance != null){
            activityRecordMap.clear();
        }
    }

    /**
     * Requires toString() to contain '@', otherwise indexOf gives -1 and substring throws; e.g.
     * "com.example.MainActivity@1a2b" becomes key "com.example.MainActivity".
     */
    public void addActivity(Activity activity){
        WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(activity);
        String key = activity.toString();
        key = key.substring(0,key.indexOf("@"));
        activityRecordMap.put(key,activityWeakReference);
    }

    /**
     * Removes whatever is stored under this class's key, even if that entry points at another
     * instance of the same class.
     */
    public void removeActivity(Activity activity) {
        String key = activity.toString();
        key = key.substring(0,key.indexOf("@"));
        activityRecordMap.remove(key);

    }

    /**
     * Finishes each activity whose reference has not been cleared, skipping collected ones, then
     * clears the map so no stale entries remain.
     */
    public void finishAll() {
        Set<Map.Entry<String, WeakReference<Activity>>> entries = activityRecordMap.entrySet();
        for (Map.Entry<String, WeakReference<Activity>> entry : entries) {
            WeakReference<Activity> activityWeakReference = entry.getValue();
            if (activityWeakReference != null) {
                Activity activity = activityWeakReference.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }

        activityRecordMap.clear();
    }


    /**
     * Looks up by Class.getName(), matching the key addActivity builds; the entry is removed and
     * finished only while its referent is still alive, so a cleared reference stays in the map.
     */
    public void finishActivity(Class<?> clazz) {
        if (clazz != null) {
            String name = clazz.getName();
            if(!TextUtils.isEmpty(name)){
                WeakReference<Activity> weakReference = activityRecordMap.get(name);
                if (weakReference != null) {
                    if(weakReference.get() != null){
                        activityRecordMap.remove(name);
                        Activity activity = weakReference.get();
                        activity.finish();
                    }
                }
            }

        }
    }


    /**
     * The count includes entries whose activities have already been garbage collected.
     */
    public int getRecordSize() {

        return activityRecordMap.size();
    }


    /**
     * Returns the first live activity in the map's iteration order, which for a ConcurrentHashMap
     * is not insertion order; returns null when the map is empty or every reference is cleared.
     */
    public Activity getValidActivity() {
        Activity activity = null;
        if(activityRecordMap != null && activityRecordMap.size() != 0){
            Set<Map.Entry<String, WeakReference<Activity>>> entries = activityRecordMap.entrySet();
            for (Map.Entry<String, WeakReference<Activity>> entry : entries) {
                WeakReference<Activity> value = entry.getValue();
                if( value != null && value.get() != null){
                    activity = value.get();
                    return activity;
                }
            }
        }
        return activity;
    }

    /**
     * Scans up to 100 running tasks and returns true as soon as one has a top or base activity
     * from package "com.netease.prpr".
     */
    public boolean isAppRunning(Context context){
        boolean isAppRunning =false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals("com.netease.prpr") || info.baseActivity.getPackageName().equals("com.netease.prpr")) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

    /**
     * Looks only at the frontmost task and checks whether its top activity belongs to
     * "com.netease.prpr".
     */
    public boolean isTopActivity(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
        if(taskInfos.size()>0){
            String name = taskInfos.get(0).topActivity.getPackageName();
            if("com.netease.prpr".equals(name)){
                return true;
            }else{
                return false;
            }

        }
        return false;
    }

    /**
     * True only when a process whose name equals the package name exactly has
     * IMPORTANCE_FOREGROUND; a null process list yields false.
     */
    public boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike isAppOnForeground, only the first foreground process in the list is compared with the
     * package name, so a later foreground match is ignored.
     */
    public  boolean isAppForeground(Context context) {

        boolean isForeground = false;

        // Get the Activity Manager
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
        if (runningProcesses == null || runningProcesses.size() == 0) {
            return isForeground;
        }
        // Check whether the first foreground process is this app
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isForeground = processInfo.processName.equals(context.getPackageName());
                break;
            }

        }
        return isForeground;
    }


}
