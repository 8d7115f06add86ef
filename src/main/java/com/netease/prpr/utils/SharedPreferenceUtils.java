/*
 * Lazily creates a single wrapper around the private SharedPreferences file, using the application
 * context, and offers typed get and put calls by key. Every write goes through apply, so it
 * reaches memory at once and disk in the background.
 */
package com.netease.prpr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.prpr.PrApplication;

/**
 * 应用的通用配置, 存于 SharedPreferences 文件 "sp_common"
 */
public class SharedPreferenceUtils {
    private static final String SP_NAME = "sp_common";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SharedPreferenceUtils instance;

    private final SharedPreferences sp;

    private SharedPreferenceUtils(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so two threads calling at the same time still create only one instance. It
     * uses PrApplication's context, which must already be available by the first call.
     */
    public static synchronized SharedPreferenceUtils getInstance() {
        if (instance == null) {
            instance = new SharedPreferenceUtils(PrApplication.getAppContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply returns before the disk write finishes, but a get right after this sees the new
        // value, because the in-memory copy is updated at once.
        sp.edit().putString(key, value).apply();
    }

    /**
     * Reads the same file and the same keys as getString, so a value written through either put
     * call can be read with either get call.
     */
    public String getStringNormal(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putStringNormal(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * Reading a key that was stored with a different type throws ClassCastException from
     * SharedPreferences.
     */
    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    /**
     * Removing a key that is not present leaves the file as it was.
     */
    public void removeByKey(String key) {
        sp.edit().remove(key).apply();
    }
}
