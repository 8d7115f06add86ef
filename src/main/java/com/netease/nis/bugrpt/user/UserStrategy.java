/*
 * Holds the settings a crash reporter attaches to its reports: channel, user id, tags, scene, app
 * id, version and version suffix, a text track log, an ANR flag, and a map of custom key-value
 * params. Most setters ignore null, so those fields keep their empty-string defaults. setUserId
 * also writes the id into the custom map under UserID, so it shares that map's limits.
 * getUserDefineParam copies the map into a JSONObject. A registered exception callback is only run
 * when dealUserUncaughtExceptionCallback is called.
 */
package com.netease.nis.bugrpt.user;

import android.content.Context;
import android.os.Process;

import com.netease.nis.bugrpt.core.CrashLogStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * UserStrategy 应用用户策略配置类
 */
public class UserStrategy {

    /*发布渠道标识*/
    private String channel = "";
    /*用户标识*/
    private String userId = "";
    /*用户标签,以空格分隔*/
    private String userTag = "";
    /*应用场景标识*/
    private String scene = "";
    /*附加的跟踪日志*/
    private String trackLog = "";
    /*应用版本*/
    private String appVersion = "";
    private String appId = "";

    private String versionSuffix = "";

    private IExceptionCallback exceptionCallback = null;

    private HashMap userDefinedParams = null;

    private boolean anrMonitorStatus = true;

    public UserStrategy(Context context) {
        // Creating the map here lets setUserId and addUserDefinedParam store entries straight
        // after construction.
        userDefinedParams = new HashMap();
    }

    public String getChannel() {
        return channel;
    }

    /**
     * 设置应用的发布渠道 </br>
     *
     * @param channel 渠道标识
     */
    public void setChannel(String channel) {
        // Null is ignored, so getChannel keeps returning a string, empty by default.
        if (channel != null) {
            this.channel = channel;
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        if (userId != null) {
            this.userId = userId;
            // The id is mirrored into the custom params; that copy is refused if 20 other keys
            // already exist, though userId itself is still updated.
            addUserDefinedParam("UserID", userId);
        }
    }

    public String getScene() {
        return scene;
    }

    /**
     * 设定自定义应用场景标识
     *
     * @param scene 场景标识
     */
    public void setScene(String scene) {
        if (scene != null) {
            this.scene = scene;
        }
    }


    /**
     * @return the applicationId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * @param appId the applicationId to set
     */
    public void setAppId(String appId) {
        if (appId != null) {
            this.appId = appId;
        }
    }

    public void setDelayTime(long delayTime) {
        // Nothing is kept on this object; the delay goes to the shared CrashLogStore instance.
        CrashLogStore.getInstance().setDelayTime(delayTime);
    }

    /**
     * @return the user tag
     */
    public String getUserTag() {
        return userTag;
    }

    /**
     * @param userTag the user tag to add
     */
    public void setUserTag(String userTag) {
        // The first tag replaces the empty string as is, and later tags are appended after a
        // space. For example, "vip" then "beta" gives "vip beta", and adding "vip" again leaves it
        // unchanged.
        if (this.userTag == null || this.userTag.equals("")) {
            this.userTag = userTag;
        } else {
            // A tag is skipped only when the current tag string already holds it as a whole word.
            if (!(" " + this.userTag + " ").contains(" " + userTag + " "))
                this.userTag = this.userTag + " " + userTag;
        }
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * @param appVersion the app_version to set
     */
    public void setAppVersion(String appVersion) {
        if (appVersion != null) {
            this.appVersion = appVersion;
        }
    }

    /**
     * @return the trackLog */
    public String getTrackLog() {
        return trackLog;
    }

    private static String buildLogPrefix() {
        StringBuilder newbuf = new StringBuilder();
        String _strTime = (new SimpleDateFormat("MM-dd HH:mm:ss")).format(new Date());
        int pid = Process.myPid();
        int tid = Process.myTid();
        return newbuf.append(_strTime).append(" ").append(pid).append(" ").append(tid).append(" ").append("I bugrpt:").toString();
    }

    public void appendTrackLog(String s) {
        String appLog = buildLogPrefix() + s;

        if (trackLog == null || trackLog.equals("")) {
            trackLog = appLog;
        } else {
            trackLog += appLog;
        }

        // Each entry ends with a newline, so the log gains one line per call.
        trackLog += "\n";
    }

    public boolean getAnrMonitorStatus() {
        return this.anrMonitorStatus;
    }

    public void setAnrMonitorStatus(boolean flag) {
        anrMonitorStatus = flag;
    }

    /*键最长50个字母数字字符,最多20项,值超过200字符时截断*/
    public void addUserDefinedParam(String key, String value) {

        // If any argument is null, the call does nothing.
        if (userDefinedParams != null && key != null && value != null) {
            if (key.length() > 50) {
                return;
            }
            // Once 20 keys exist only an update to an existing key, such as UserID, is taken.
            if (userDefinedParams.size() >= 20 && !userDefinedParams.containsKey(key)) {
                return;
            }

            // The pattern accepts only ASCII letters and digits, so keys with underscores, spaces
            // or no characters are rejected.
            if (!key.matches("[a-zA-Z[0-9]]+")) {
                return;
            }

            // A 250-character value keeps its first 200 characters.
            if (value.length() > 200) {
                value = value.substring(0, 200);
            }

            userDefinedParams.put(key, value);
        }
    }

    public JSONObject getUserDefineParam() {
        JSONObject udpram = new JSONObject();

        try {
            if (userDefinedParams != null) {
                Iterator it = userDefinedParams.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    new StringBuilder().append("Key = ").append((String) entry.getKey()).append(", Value = ").append((String) entry.getValue());
                    udpram.put((String) entry.getKey(), entry.getValue());

                }

            }

        } catch (Exception e) {
        }


        return udpram;
    }

    /**
     * 设置应用的版本后缀</br>
     *
     * @param value 后缀标识
     */
    public void setVersionSuffix(String value) {
        // Unlike the other setters, null is stored as given.
        versionSuffix = value;
    }

    /**
     * 返回应用的版本后缀</br>
     *
     * @return 后缀标识
     */
    public String getVersionSuffix() {
        return versionSuffix;
    }

    public void setUserUncaughtExceptionCallback(IExceptionCallback callback) {
        // A null callback leaves the previous one in place.
        if (callback != null) {
            exceptionCallback = callback;
        }
    }

    public void dealUserUncaughtExceptionCallback(Thread t, Throwable e) {
        // With no callback registered, the throwable is not passed on from here.
        if (exceptionCallback != null) {
            exceptionCallback.uncaughtException(t, e);
        }
    }

}
