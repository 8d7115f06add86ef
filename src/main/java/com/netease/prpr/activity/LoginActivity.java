/*
 * Extends the third-party login screen: the buttons start the base class's auth flows, and its
 * onSuccess and onError callbacks come back here. The id and token of a successful auth go to
 * CommonHttpManager.doLogin. A status of 1 in the answer stores the login, clears visitor mode,
 * posts a LOGIN event, asks for the push signature and leaves the screen. Every failure ends in a
 * toast.
 */
package com.netease.prpr.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.netease.loginapi.expose.URSAPI;
import com.netease.oauth.expose.AuthResult;
import com.netease.prpr.R;
import com.netease.prpr.common.EventBusManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.LoginBean;
import com.netease.prpr.data.bean.event.UpdateEvent;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.PushServiceUtil;
import com.netease.prpr.utils.ToastUtil;

import okhttp3.Call;

/**
 * Login screen: a third-party sign-in (WeChat, QQ, Weibo, Alipay) through the base class, then the
 * app's own server login with the channel's id and token.
 */
public class LoginActivity extends com.lanvevio.thridlogin.LoginActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.btn_login_wx).setOnClickListener(this);
        findViewById(R.id.btn_login_qq).setOnClickListener(this);
        findViewById(R.id.btn_login_weibo).setOnClickListener(this);
        findViewById(R.id.btn_login_alipay).setOnClickListener(this);
        findViewById(R.id.iv_login_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close button only finishes; other ids fall through with no action.
        switch (v.getId()) {
            case R.id.btn_login_wx:
                wxAuth();
                break;
            case R.id.btn_login_qq:
                qqAuth();
                break;
            case R.id.btn_login_weibo:
                sinaAuth();
                break;
            case R.id.btn_login_alipay:
                alipayAuth();
                break;
            case R.id.iv_login_close:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(URSAPI api, Object result, Object tag) {
        // A result that is not an AuthResult (null included) cannot give an id and token, so it is
        // treated as a failed login.
        if (!(result instanceof AuthResult)) {
            showToast(getString(R.string.login_fail));
            return;
        }
        AuthResult authResult = (AuthResult) result;
        // The two null arguments are passed as they stand; the server's answer comes back through
        // the parse callback.
        CommonHttpManager.getInstance().doLogin(authResult.getId(), authResult.getToken(), null, null, new CommonHttpManager.IJsonObjectParse<LoginBean>() {
            @Override
            public void parseObject(LoginBean loginBean) {
                // Only status 1 counts as success; a null bean or any other status shows
                // login_fail.
                if (loginBean != null && loginBean.getStatus() == 1) {
                    loginSuccess(loginBean);
                } else {
                    showToast(getString(R.string.login_fail));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The exception's message is appended after a colon when there is one, e.g. the
                // login_fail text followed by ": timeout".
                showToast(getString(R.string.login_fail) + (e != null && e.getMessage() != null ? ": " + e.getMessage() : ""));
            }
        });
    }

    @Override
    public void onError(URSAPI api, int errorType, int errorCode, Object error, Object tag) {
        // Shows the error object when present, otherwise the numeric code in brackets, e.g. "
        // (401)" after the login_auth_fail text.
        showToast(getString(R.string.login_auth_fail) + (error != null ? ": " + error : " (" + errorCode + ")"));
    }

    private void loginSuccess(LoginBean loginBean) {
        // Stored before the event is posted, so anything reacting to LOGIN finds the new login in
        // the cache.
        ObjectCacheManager.getInstance().setLoginBean(loginBean);
        ObjectCacheManager.getInstance().setVisitorLogin(false);
        EventBusManager.getInstance().post(new UpdateEvent(UpdateEvent.UpdateType.LOGIN));
        // Fetches the push signature for this user, then binds the push account.
        PushServiceUtil.getPushSignature();
        // Started on its own (nothing under it in the task), the login goes on to the home screen.
        if (isTaskRoot()) {
            IntentUtils.startMain(this);
        }
        finish();
    }

    private void showToast(String text) {
        // A toast for a finishing screen or for an empty message is dropped.
        if (!isFinishing() && !TextUtils.isEmpty(text)) {
            ToastUtil.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }
}
