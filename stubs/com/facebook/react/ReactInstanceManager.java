// Stand-in for React Native's ReactInstanceManager: no JS engine runs here; it builds a ReactApplicationContext
// with the packages' native modules and tracks the activity that hosts it.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ReactInstanceManager {

    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private ReactApplicationContext mCurrentReactContext;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        mApplicationContext = applicationContext;
        mPackages = packages;
    }

    /** Null until a hosting activity has been created, and again after destroy(). */
    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void onHostResume(Activity activity) {
        // React Native builds the context only after createReactContextInBackground, off the main
        // thread; here the first onHostResume builds it at once and registers every package's
        // modules.
        if (mCurrentReactContext == null) {
            ReactApplicationContext reactContext = new ReactApplicationContext(mApplicationContext);
            if (mPackages != null) {
                for (ReactPackage reactPackage : mPackages) {
                    reactContext.registerNativeModules(reactPackage.createNativeModules(reactContext));
                }
            }
            mCurrentReactContext = reactContext;
        }
        mCurrentReactContext.onHostResume(activity);
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentReactContext != null && mCurrentReactContext.getCurrentActivity() == activity) {
            mCurrentReactContext.onHostDestroy();
        }
    }

    public void destroy() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
            mCurrentReactContext = null;
        }
    }
}
