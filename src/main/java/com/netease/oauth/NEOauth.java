/*
 * Keeps one process-wide OAuth helper that copies per-provider settings from a JSON config into
 * static OauthConfig fields, then builds the QQ, Sina Weibo and WeChat SDK objects for each
 * provider that OauthConfig reports as enabled. getInstance returns null until createInstance
 * runs, and only the first call with a non-null context and config takes effect. requestOauthLogin
 * chooses the provider by a numeric target: 3 starts Sina SSO, 1 starts QQ login, 13 posts a
 * WeChat code to the WeChat token endpoint, and 0 passes an Alipay code to NELoginAPIFactory. The
 * QQ and Sina listeners save a valid token and pass it to requestExchangeMobToken with the same
 * target number.
 */
package com.netease.oauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.netease.loginapi.NELoginAPIFactory;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.util.Trace;
import com.netease.oauth.expose.vo.PWXToken;
import com.netease.oauth.sina.AccessTokenKeeper;
import com.netease.oauth.tencent.QQAccessTokenKeeper;
import com.netease.oauth.tencent.QQOauthAccessToken;
import com.netease.urs.android.http.HttpMethod;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class hold all oauth providers' objects.
 */
@Deprecated
public class NEOauth implements IOauth {
    private static final String TAG = NEOauth.class.getSimpleName();

    // 新浪微博SDK
    private SsoHandler mSinaSSOHandler;

    /**
     * Stays null when Sina is disabled; each Sina login builds a new SsoHandler from it.
     */
    private AuthInfo mAuthInfo;

    // 腾讯QQSDK
    private Tencent mTencent;

    /**
     * Created and registered with the WeChat app id only when WeChat is enabled, so
     * getWechatInstance returns null otherwise.
     */
    private IWXAPI mWXApi;

    // oauth listener
    private static QQAuthListener mQQListener;
    /**
     * Both are inner-class listeners tied to the instance that created them, and they use that
     * instance's mContext when saving tokens.
     */
    private static SinaAuthListener mSinaListener;

    /**
     * Set once under the class lock in createInstance and never cleared, so the instance lasts for
     * the life of the process.
     */
    private static NEOauth mNeOAuth = null;

    /**
     * Once an instance exists, later calls are ignored even if they pass a different config. A
     * null context or config only logs and leaves the instance unset, so getInstance keeps
     * returning null.
     */
    public static void createInstance(Context context, Object config) {
        if (context == null || config == null) {
            Log.e(TAG, "create instance error, context or config is null");
        } else {
            // Holding the class lock makes concurrent first calls build one instance, because the
            // null check runs only inside it.
            synchronized (NEOauth.class) {
                if (mNeOAuth == null) {
                    mNeOAuth = new NEOauth(context, config);
                }
            }
        }
    }

    public static NEOauth getInstance() {
        return mNeOAuth;
    }

    Context mContext;

    /**
     * Order matters: configParser fills OauthConfig before the enabled checks and app ids below
     * read it.
     */
    private NEOauth(Context context, Object config) {
        // Only the application context is kept, so the singleton does not hold on to the Activity
        // passed in; the Tencent and AuthInfo constructors below still receive the original
        // context.
        this.mContext = context.getApplicationContext();
        configParser(config);

        if (OauthConfig.isQQEnabled()) {
            // A failure here is only logged and leaves mTencent null, so every later QQ login logs
            // an error instead of starting.
            try {
                mTencent = Tencent.createInstance(OauthConfig.QQ_APP_ID, context);
            } catch (Exception e) {
                OauthLog.error(TAG, "init Tencent QQ error..." + e.toString());
            }
        }

        if (OauthConfig.isSinaEnabled()) {
            // This built-in scope is used only while OauthConfig.SINA_SCOPE is null; a parsed Sina
            // entry always sets that field, and it uses the same list when its scope key is
            // absent.
            String sinaScope = OauthConfig.SINA_SCOPE != null ?
                    OauthConfig.SINA_SCOPE :
                    "email," +
                            "direct_messages_read," +
                            "direct_messages_write," +
                            "friendships_groups_read," +
                            "friendships_groups_write," +
                            "statuses_to_me_read," +
                            "follow_app_official_microblog," + "" +
                            "invitation_write";
            String sinaRedirectUrl = OauthConfig.SINA_REDIRECT_URL != null ?
                    OauthConfig.SINA_REDIRECT_URL :
                    "https://api.weibo.com/oauth2/default.html";

            mAuthInfo = new AuthInfo(context, OauthConfig.SINA_APP_ID, sinaRedirectUrl, sinaScope);
        }

        if (OauthConfig.isWechatEnabled()) {
            mWXApi = WXAPIFactory.createWXAPI(mContext, OauthConfig.WECHAT_APP_ID);
            mWXApi.registerApp(OauthConfig.WECHAT_APP_ID);
        }

        mQQListener = new QQAuthListener();
        mSinaListener = new SinaAuthListener();
    }

    /**
     * Accepts either a JSONArray of provider entries or a single JSONObject entry. Each entry's
     * integer target picks the setter (0 Alipay, 1 QQ, 3 Sina, 13 WeChat), and unknown targets are
     * skipped; any other config type changes nothing.
     */
    private void configParser(Object config) {
        // JSONArray mode first
        if (config instanceof JSONArray && ((JSONArray) config).length() > 0) {
            // Entries are applied in order, so a later entry with the same target overwrites the
            // fields set by an earlier one.
            for (int i = 0; i < ((JSONArray) config).length(); i++) {
                try {
                    JSONObject conf = ((JSONArray) config).getJSONObject(i);

                    switch (conf.getInt("target")) {
                        case 0:
                            setAlipayConfiguration(conf);
                            break;
                        case 13:
                            setWechatConfiguration(conf);
                            break;
                        case 1:
                            setQQConfiguration(conf);
                            break;
                        case 3:
                            setSINAConfiguration(conf);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    OauthLog.error(TAG, OauthLog.getStackTraceString(e));
                    // An entry that is not an object, or that lacks a numeric target, ends parsing
                    // here: entries after it are not applied, while fields from earlier entries
                    // stay set.
                    return;
                }
            }
        }

        // JSONObject mode
        if (config instanceof JSONObject) {
            // A JSONArray is never a JSONObject, so at most one of the two modes runs per call.
            try {
                switch (((JSONObject) config).getInt("target")) {
                    case 0:
                        setAlipayConfiguration((JSONObject) config);
                        break;
                    case 13:
                        setWechatConfiguration((JSONObject) config);
                        break;
                    case 1:
                        setQQConfiguration((JSONObject) config);
                        break;
                    case 3:
                        setSINAConfiguration((JSONObject) config);
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                OauthLog.error(TAG, OauthLog.getStackTraceString(e));
            }
        }
    }

    public Context getApplicationContext() {
        return mContext;
    }

    /**
     * optString returns an empty string for a missing key, so an absent app_id or app_secret is
     * stored as empty rather than null.
     */
    private void setQQConfiguration(JSONObject data) throws JSONException {
        OauthConfig.QQ_APP_ID = data.optString("app_id");
        OauthConfig.QQ_APP_SECRET = data.optString("app_secret");
        OauthConfig.QQ_SCOPE = data.optString("scope", "get_simple_userinfo");
    }

    /**
     * Always leaves SINA_SCOPE and SINA_REDIRECT_URL non-null, so the constructor's fallbacks are
     * skipped once this runs; the defaults here match those fallbacks.
     */
    private void setSINAConfiguration(JSONObject data) throws JSONException {
        OauthConfig.SINA_APP_ID = data.optString("app_id");
        OauthConfig.SINA_APP_SECRET = data.optString("app_secret");
        OauthConfig.SINA_SCOPE = data.optString(
                "scope",
                "email," +
                        "direct_messages_read," +
                        "direct_messages_write," +
                        "friendships_groups_read," +
                        "friendships_groups_write," +
                        "statuses_to_me_read," +
                        "follow_app_official_microblog," +
                        "invitation_write");
        OauthConfig.SINA_REDIRECT_URL = data.optString("redirect_url", "https://api.weibo.com/oauth2/default.html");
    }

    private void setWechatConfiguration(JSONObject data) throws JSONException {
        OauthConfig.WECHAT_APP_ID = data.optString("app_id");
        OauthConfig.WECHAT_APP_SECRET = data.optString("app_secret");
        OauthConfig.WECHAT_SCOPE = data.optString("scope", "snsapi_userinfo");
    }

    /**
     * Alipay settings are only stored here; this class builds no Alipay SDK object, and an Alipay
     * login just forwards its code.
     */
    private void setAlipayConfiguration(JSONObject data) throws JSONException {
        OauthConfig.ALIPAY_APP_ID = data.optString("app_id");
        OauthConfig.ALIPAY_APP_SECRET = data.optString("app_secret");
        OauthConfig.ALIPAY_PID = data.optString("pid");
        OauthConfig.ALIPAY_TARGET_ID = data.optString("target_id");
        OauthConfig.ALIPAY_SCOPE = data.optString("scope", "kuaijie");
        OauthLog.debug(TAG, "appid: " + OauthConfig.ALIPAY_APP_ID);
        OauthLog.debug(TAG, "pid: " + OauthConfig.ALIPAY_PID);
        OauthLog.debug(TAG, "target_id: " + OauthConfig.ALIPAY_TARGET_ID);
    }

    /**
     * Uses an empty code, which only the WeChat and Alipay branches read.
     */
    @Override
    public void requestOauthLogin(int target, Activity activity) {
        requestOauthLogin(target, activity, "");
    }

    /**
     * The code is used only by WeChat (13) and Alipay (0). Sina and QQ start an SDK login whose
     * result arrives through the listeners, and unknown targets do nothing.
     */
    @Override
    public void requestOauthLogin(int target, Activity activity, String code) {
        switch (target) {
            case 3:
                // Each call builds a new handler that replaces the previous one, so
                // getSinaSSOHandler returns the handler for the most recent Sina login.
                mSinaSSOHandler = new SsoHandler(activity, mAuthInfo);
                mSinaSSOHandler.authorize(mSinaListener);
                break;
            case 1:
                // Login starts only when no valid QQ session exists. With a valid session nothing
                // is requested and no listener callback follows, so no token exchange happens.
                if (mTencent != null && !mTencent.isSessionValid()) {
                    // QQ_SCOPE is non-null once a QQ entry has been parsed; the fallback covers
                    // configs that had no QQ entry.
                    String scope = OauthConfig.QQ_SCOPE != null ? OauthConfig.QQ_SCOPE : "get_simple_userinfo";
                    Trace.p(getClass(), "qq scrop:%s", scope);
                    mTencent.login(activity, scope, mQQListener);
                } else {
                    OauthLog.error(TAG, "tencent instance is null or session invalid...");
                }
                break;
            case 13:
                // No activity is needed here: the code is exchanged over HTTP and the result goes
                // to WechatAuthCallback.
                fetchWechatAccessToken(code);
                break;
            case 0:
                OauthLog.debug(TAG, "alipay code: " + code);
                // Alipay has no SDK step here; the code goes straight to the exchange with target
                // 0.
                NELoginAPIFactory.getInstance().requestExAlipayForMobToken(0, code);
            default:
                break;
        }
    }

    /**
     * Posts the code, together with the configured WeChat app id and secret, asynchronously to the
     * WeChat access-token endpoint. The response is read as a string through
     * WXAuthorizer.WechatResponseReader and delivered to a WechatAuthCallback that is given this
     * instance.
     */
    private void fetchWechatAccessToken(String code) {
        Trace.p("Wechat", "Start:%s", code);
        PWXToken pwxToken = new PWXToken(code,
                OauthConfig.WECHAT_APP_ID,
                OauthConfig.WECHAT_APP_SECRET);
        URSHttp.async(new WechatAuthCallback(this))
                .clearConditions()
                .setResponseReader(new WXAuthorizer.WechatResponseReader())
                .wantString()
                .request(HttpMethod.POST, "https://api.weixin.qq.com/sns/oauth2/access_token", pwxToken);
    }

    /**
     * Uses the application context, so it can show a message without an Activity.
     */
    final void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Null until the first Sina login.
     */
    public SsoHandler getSinaSSOHandler() {
        return mSinaSSOHandler;
    }

    /**
     * Returns the same listener object that QQ login calls pass to the SDK.
     */
    public IUiListener getQQListener() {
        return mQQListener;
    }

    public Tencent getTencentInstance() {
        return mTencent;
    }

    public IWXAPI getWechatInstance() {
        return mWXApi;
    }

    /**
     * Receives the result of mTencent.login. Cancel and error are only logged, so nothing reaches
     * NELoginAPIFactory in those cases.
     */
    private final class QQAuthListener implements IUiListener {

        @Override
        public void onCancel() {
            OauthLog.error("onCancel", "QQ");
        }

        @Override
        public void onComplete(Object response) {
            // Only a token that passes isAccessTokenValid is saved and exchanged; an invalid one
            // ends the flow without any log.
            QQOauthAccessToken accessToken = QQOauthAccessToken.parseResponse(response);
            if (accessToken.isAccessTokenValid()) {
                // The token is saved before the exchange is requested, so it is kept whatever the
                // exchange does.
                QQAccessTokenKeeper.writeAccessToken(mContext, accessToken);
                // handle qq access-token
                NELoginAPIFactory.getInstance().requestExchangeMobToken(1, accessToken.accessToken, "");

                OauthLog.info(TAG, "QQ onComplete000: " + accessToken.toString());
            }
        }

        @Override
        public void onError(UiError error) {
            OauthLog.error("onError", "qq error: " + error.toString());
        }
    }

    /**
     * Receives the result of SsoHandler.authorize. Like the QQ listener, it exchanges only a valid
     * token, here under target 3, and only logs cancels and errors.
     */
    private final class SinaAuthListener implements WeiboAuthListener {

        @Override
        public void onCancel() {
            OauthLog.error("onCancel", "Sina");
        }

        @Override
        public void onComplete(Bundle values) {
            Trace.p(TAG, "SinaWeibo onComplete");
            // Parses the SDK's result Bundle into a token, and only a valid session moves on to
            // saving and exchange.
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken.isSessionValid()) {
                // keep access-token
                AccessTokenKeeper.writeAccessToken(mContext, accessToken);

                // handle weibo access-token
                NELoginAPIFactory.getInstance().requestExchangeMobToken(3, accessToken.getToken(), "");

                OauthLog.info(TAG, "sina onComplete000: " + accessToken.toString());
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Trace.p(TAG, "onWeiboException:" + e);
            OauthLog.error("onError", "weibo error: " + e.toString());
        }
    }

}
