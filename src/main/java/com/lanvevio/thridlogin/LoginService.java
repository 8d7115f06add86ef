/*
 * Service that offers the same four sign-in entry points as the login activity but registers
 * itself as the URSAPICallback, so results arrive in its own onSuccess and onError. Each auth
 * method logs a trace and calls URSOauth.authorize with the stored activity as host. onBind
 * returns null, so the service can be started but not bound. The lifecycle overrides only defer to
 * Service.
 */
package com.lanvevio.thridlogin;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.util.Trace;
import com.netease.oauth.URSOauth;
import com.netease.oauth.expose.AuthConfig;

public class LoginService extends Service implements URSAPICallback{

    /**
     * Host activity passed to every authorize call; it must refer to a live activity before any
     * auth method is invoked.
     */
    Activity activity;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(URSAPI api, Object result, Object tag) {

    }

    @Override
    public void onError(URSAPI api, int errorType, int errorCode, Object error, Object tag) {

    }

    /**
     * 微信认证
     */
    public void wxAuth(){
        Trace.p(getClass(),"wx auth");
        URSOauth.obtain().authorize(activity, AuthConfig.AuthChannel.WEIXIN, this);
    }

    /**
     * qq认证
     */
    public void qqAuth(){
        Trace.p(getClass(),"qq auth");
        URSOauth.obtain().authorize(activity, AuthConfig.AuthChannel.QQ, this);
    }

    /**
     * 微博认证
     */
    public void sinaAuth(){
        Trace.p(getClass(),"sina auth");
        URSOauth.obtain().authorize(activity, AuthConfig.AuthChannel.SINAWEIBO, this);
    }

    /**
     * 支付宝认证
     */
    public void alipayAuth(){
        Trace.p(getClass(),"alipay auth");
        URSOauth.obtain().authorize(activity, AuthConfig.AuthChannel.ALIPAY, this);
    }


}
