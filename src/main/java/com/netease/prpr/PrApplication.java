/*
 * Application entry point. The static context is set as early as attach and replaced by the
 * application context in onCreate. The crash handler wraps whatever default handler was installed
 * before it, and the HTTP manager is initialised with this application. The React Native host is
 * created with the instance and lists only MyReactPackage.
 */
package com.netease.prpr;

import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.netease.prpr.common.WarpCrashHandler;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.react_native.MyReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The application: keeps the app context, sets up the HTTP layer and the crash handler, and owns
 * the React Native host with the app's native module package.
 */
public class PrApplication extends Application implements ReactApplication {
    /**
     * Static so getAppContext works without a reference; it is null only before attachBaseContext.
     */
    private static Context context;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new MyReactPackage());
        }
    };

    public static Context getAppContext() {
        return context;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * The context is there from attach on: receivers and their static settings may be made before
     * onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The handler that was default before is handed to WarpCrashHandler together with this
        // application.
        Thread.setDefaultUncaughtExceptionHandler(new WarpCrashHandler(this, Thread.getDefaultUncaughtExceptionHandler()));
        CommonHttpManager.getInstance().init(this);
    }
}
