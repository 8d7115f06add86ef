// Stand-in for React Native's ReactContext: keeps the hosting activity and the native modules; with no JS engine
// here, the device event emitter delivers events to listeners registered in Java.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    private final Map<Class<?>, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final List<DeviceEventManagerModule.RCTDeviceEventEmitter> mDeviceEventListeners = new CopyOnWriteArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter mDeviceEventEmitter =
            new DeviceEventManagerModule.RCTDeviceEventEmitter() {
                @Override
                public void emit(String eventName, Object data) {
                    // Events reach only the Java listeners, in the order they were added, not JS
                    // as in React Native; with no listeners an event is dropped.
                    for (DeviceEventManagerModule.RCTDeviceEventEmitter listener : mDeviceEventListeners) {
                        listener.emit(eventName, data);
                    }
                }
            };
    private WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void registerNativeModules(List<NativeModule> modules) {
        if (modules != null) {
            for (NativeModule module : modules) {
                mNativeModules.put(module.getClass(), module);
            }
        }
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        return moduleInterface.cast(mNativeModules.get(moduleInterface));
    }

    /** Only the device event emitter exists in this stand-in. */
    public <T> T getJSModule(Class<T> jsInterface) {
        // Any other interface throws here, where React Native returns a proxy into JS for it.
        if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("No JS module " + jsInterface.getName());
        }
        return jsInterface.cast(mDeviceEventEmitter);
    }

    /** Java side of the emitter: each emitted event is handed to every listener added here. */
    public void addDeviceEventListener(DeviceEventManagerModule.RCTDeviceEventEmitter listener) {
        mDeviceEventListeners.add(listener);
    }

    public void onHostResume(Activity activity) {
        // Only records the activity; React Native's ReactContext also calls its lifecycle
        // listeners here and in onHostDestroy.
        mCurrentActivity = new WeakReference<>(activity);
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }
}
