/*
 * React Native module that exposes native actions to JavaScript under the name RNBridge. openURL
 * hands a URL to IntentUtils along with the current activity. callHandler routes a named request
 * to a WVJBHandler held by a BridgeManager and returns the handler's answer through the JS
 * callback. The BridgeManager is cached in two fields and rebuilt whenever the current activity
 * changes, while sendEvent pushes events the other way through the device event emitter.
 */
package com.netease.prpr.react_native;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.netease.prpr.activity.BridgeManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.utils.ReactNativeJson;
import com.netease.prpr.view.WVJBWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIntentModule extends ReactContextBaseJavaModule {
    private static final String TAG = "MyIntentModule";
    private static final String CLOSE = "close";
    private static final String SUBSCRIBE_USER = "subscribeUser";

    private ReactApplicationContext reactContext;

    /**
     * Keeps the context so later calls can reach the current activity and the JS modules.
     */
    public MyIntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // Module name is RNBridge
        return "RNBridge";
    }



    /**
     * react native 打开wab
     * @param openUrl
     */
    @ReactMethod
    public void openURL(String openUrl) {
        Log.e("yd", openUrl);
        IntentUtils.startFromDynamicInfo(reactContext.getCurrentActivity(), openUrl);
    }

    /**
     * When no handler matches the type, nothing invokes the JS callback, so the JS side gets no
     * reply at all.
     */
    @ReactMethod
    public void callHandler(String type, ReadableMap params, final Callback callback) {
        if (webBridgeHandler(type, params, callback)) {

        }
    }

    /**
     * 通过对应的WVJBHandler处理请求，结果经WVJBResponseCallback返回给callback
     *
     * @return 是否有对应的handler处理了请求
     */
    private boolean webBridgeHandler(String type, ReadableMap params, final Callback callback) {
        boolean isRegister = false;
        // Created on the first call from the activity current at that time. Later calls reuse it
        // until the current activity changes; then it is made again for the new one.
        Activity currentActivity = reactContext.getCurrentActivity();
        if(bridgeManager == null || bridgeActivity != currentActivity) {
            bridgeManager = new BridgeManager(currentActivity);
            bridgeActivity = currentActivity;
        }
        // Only types registered in the BridgeManager are handled; any other type returns false
        // without converting params.
        if (bridgeManager.contains(type)) {
            //获得对应的WVJBHandler
            WVJBWebViewClient.WVJBHandler handler = bridgeManager.getWVJBHandler(type);

            JSONObject jsonObject = null;


            // If conversion throws, the stack trace is printed and the handler still runs,
            // receiving a null JSON object.
            try {
                jsonObject = ReactNativeJson.convertMapToJson(params);

            } catch (JSONException e) {
                e.printStackTrace();
            }


            if (handler != null) {
                // Adapts the handler's reply for JS: a JSONObject becomes a WritableMap, while
                // null and any other value pass through unchanged.
                WVJBWebViewClient.WVJBResponseCallback callbackdata = new WVJBWebViewClient.WVJBResponseCallback() {
                    @Override
                    public void callback(Object data) {
                        if (data == null) {
                            callback.invoke(data);
                        } else if (data instanceof JSONObject) {
                            JSONObject  ret = (JSONObject)data;
                            WritableMap  writableMap =  ReactNativeJson.convertJsonToMap(ret);
                            callback.invoke(writableMap);

                        } else {
                            callback.invoke(data);
                        }

                    }
                };
                handler.request(jsonObject, callbackdata);


                // Reached only with a non-null handler, so false also covers a registered type
                // whose handler is null.
                isRegister = true;
            }
        }


        return isRegister;
    }





    /**
     * Cached bridge and the activity it was built for; the activity is compared by reference to
     * decide whether to rebuild.
     */
    BridgeManager bridgeManager;
    Activity bridgeActivity;




    /**
     * Emits eventName with params to JS listeners through RCTDeviceEventEmitter; a null context
     * makes the call a silent no-op.
     */
    public static void sendEvent(ReactContext reactContext,
                                 String eventName,
                                 WritableMap params) {
        if (reactContext != null) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }


}
