/*
 * Base activity that starts third-party sign-in through the URSOauth singleton and passes activity
 * results back to it. Each of the four auth methods logs a trace line. It then asks the SDK to
 * authorize on one channel, passing this activity both as the host and as the callback. The class
 * is abstract and does not implement the URSAPICallback result methods, so a concrete subclass
 * must supply onSuccess and onError.
 */
package com.lanvevio.thridlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.util.Trace;
import com.netease.oauth.URSOauth;
import com.netease.oauth.expose.AuthConfig;

/**
 * 登录并授权
 */
public abstract class LoginActivity extends Activity implements URSAPICallback {

    private static final String TAG = "LoginActivity";

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, whatever its request code, so the SDK can pick out the ones
        // belonging to the authorizations started below. The superclass call runs first.
        URSOauth.obtain().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 微信认证
     */
    public void wxAuth(){
        Trace.p(getClass(),"wx auth");
        URSOauth.obtain().authorize(this, AuthConfig.AuthChannel.WEIXIN, this);
    }

    /**
     * qq认证
     */
    public void qqAuth(){
        Trace.p(getClass(),"qq auth");
        URSOauth.obtain().authorize(this, AuthConfig.AuthChannel.QQ, this);
    }

    /**
     * 微博认证
     */
    public void sinaAuth(){
        Trace.p(getClass(),"sina auth");
        URSOauth.obtain().authorize(this, AuthConfig.AuthChannel.SINAWEIBO, this);
    }

    /**
     * 支付宝认证
     */
    public void alipayAuth(){
        Trace.p(getClass(),"alipay auth");
        URSOauth.obtain().authorize(this, AuthConfig.AuthChannel.ALIPAY, this);
    }




}
