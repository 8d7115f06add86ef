/*
 * Hosts a React Native screen and sends the logged-in user's profile to the JavaScript side. The
 * update control is created bound to this activity, initialised in onCreate and released in
 * onDestroy. onRestart asks it to reload. This activity's own reloadData, required by
 * UpdateListener, runs sendLoginInfo. That method reads the cached login, fetches the profile over
 * HTTP, caches it, and emits it as a "setUserInfo" event. When the activity is destroyed, the
 * application's React Native host is also cleared.
 */
package com.netease.prpr.activity;

import android.app.Application;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.netease.prpr.PrApplication;
import com.netease.prpr.R;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.controls.UpdateListener;
import com.netease.prpr.controls.UpdateWrapControl;
import com.netease.prpr.data.bean.LoginBean;
import com.netease.prpr.data.bean.commonbean.User;
import com.netease.prpr.data.bean.event.UpdateEvent;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.react_native.MyIntentModule;
import com.netease.prpr.utils.ReactNativeJson;

import okhttp3.Call;

import org.json.JSONObject;

public class SearchActivity extends ReactActivity implements UpdateListener {

    private static final String TAG = SearchActivity.class.getSimpleName();
    /**
     * Built with this instance as its listener, so it must not outlive the activity; the init and
     * release calls bracket its use.
     */
    protected UpdateWrapControl updateWrapControl = new UpdateWrapControl(SearchActivity.this);

    @Override
    protected String getMainComponentName() {
        // Must match the name under which the JavaScript side registers its root component, or
        // React Native cannot find what to render.
        return "prpr_rn";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.FFFFFF);
        updateWrapControl.init();
    }

    @Override
    protected void onRestart() {
        // Issued before the superclass restart, so the reload is requested before the screen
        // becomes visible again.
        updateWrapControl.reloadData();
        super.onRestart();
    }

    @Override
    public void updateData(UpdateEvent baseEvent) {
    }

    /**
     * 实现自己的reloadData变化内容
     */
    @Override
    public void reloadData() {
        sendLoginInfo();
    }

    /**
     * 登录事件发送给RN侧
     */
    private void sendLoginInfo() {
        // With no cached login, nothing is fetched or sent, and the JavaScript side keeps whatever
        // user info it last received.
        LoginBean loginBean = ObjectCacheManager.getInstance().getLoginBean();
        WebViewActivity.UserInfoBean userInfoBean = new WebViewActivity.UserInfoBean();
        if (loginBean != null) {
            String userId = loginBean.getUserId();
            // The id is stored as a String and parsed by the Long constructor, so a non-numeric id
            // throws NumberFormatException before any request is made.
            CommonHttpManager.getInstance().loadUserInfo(new Long(userId), new CommonHttpManager.IJsonObjectParse<User>() {

                @Override
                public void parseObject(User authorBean) {
                    if (authorBean != null) {
                        userInfoBean.setUserId(authorBean.getUserId());
                        userInfoBean.setAvatar(authorBean.getAvatar());
                        userInfoBean.setNick(authorBean.getNick());
                        userInfoBean.setUserType(authorBean.getUserType());
                        // The fresh profile is cached before the event is emitted, so the native
                        // side and the JavaScript side see the same user.
                        ObjectCacheManager.getInstance().setUserInfoBean(authorBean);

                        Gson gson = new Gson();
                        // The bean becomes a JSON string via Gson and is wrapped with a true flag,
                        // then converted to a WritableMap because bridge events carry React's map
                        // type.
                        JSONObject ret = WebViewActivity.buildRet(gson.toJson(userInfoBean), true);
                        WritableMap map = ReactNativeJson.convertJsonToMap(ret);
                        // The target is whichever React context is current when the HTTP callback
                        // runs, not when the request started.
                        MyIntentModule.sendEvent(getReactInstanceManager().getCurrentReactContext(), "setUserInfo", map);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {

                }

            });
        }
    }

    @Override
    protected void onDestroy() {
        updateWrapControl.release();
        super.onDestroy();
        Application application = getApplication();
        if (application instanceof PrApplication) {
            PrApplication prApplication = (PrApplication) application;
            // Clearing the host drops its React instance, so the next React Native screen must
            // build a new one.
            prApplication.getReactNativeHost().clear();
        }
    }
}
