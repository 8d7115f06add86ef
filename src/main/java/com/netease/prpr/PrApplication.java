package com.netease.prpr;

import android.app.Application;
import android.content.Context;

import com.netease.prpr.net.CommonHttpManager;

/**
 * The application: keeps the app context and sets up the HTTP layer.
 */
public class PrApplication extends Application {
    private static Context context;

    public static Context getAppContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        CommonHttpManager.getInstance().init(this);
    }
}
