// Stand-in for the sign-in SDK's URSOauth: no WeChat/QQ/Weibo/Alipay client or sign-in server is reached here.
// authorize() answers onSuccess(URSAPI.AUTHORIZE, AuthResult, null) on the main thread with an id made from the
// channel name and a UUID kept for this install, and a fresh random token. It never calls the app's server.
package com.netease.oauth;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.oauth.expose.AuthConfig;
import com.netease.oauth.expose.AuthResult;

import java.util.Locale;
import java.util.UUID;

public class URSOauth {

    private static final String PREFS = "urs_oauth_standin";
    private static final String KEY_INSTALL_ID = "install_id";
    private static URSOauth sInstance;

    public static synchronized URSOauth obtain() {
        if (sInstance == null) {
            sInstance = new URSOauth();
        }
        return sInstance;
    }

    public void authorize(Activity activity, final AuthConfig.AuthChannel channel, final URSAPICallback callback) {
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        String installId = prefs.getString(KEY_INSTALL_ID, null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_ID, installId).apply();
        }
        // The id depends on this install, not on the user: clearing app data or reinstalling gives
        // a new id, unlike the SDK, which returns the channel account's own id.
        final AuthResult result = new AuthResult(channel,
                channel.name().toLowerCase(Locale.US) + "_" + installId,
                UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(URSAPI.AUTHORIZE, result, null);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // authorize() starts no channel activity here, so no result is waited for.
    }
}
