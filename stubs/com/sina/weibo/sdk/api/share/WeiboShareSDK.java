// Stand-in for the Weibo SDK's WeiboShareSDK: no Weibo client can be reached here, so a share request is
// answered with ERR_FAIL "Weibo client not available", sent back to the app as a response intent (action
// ACTION_RESPONSE, this app's package) the way a client answers; handleWeiboResponse reads that intent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {

    public static final String ACTION_RESPONSE = "com.sina.weibo.sdk.action.RESPONSE";
    public static final String EXTRA_TRANSACTION = "weibo_resp_transaction";
    public static final String EXTRA_ERR_CODE = "weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "weibo_resp_errmsg";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return createWeiboAPI(context, appKey, true);
    }

    /**
     * appKey and needDownloadClient are ignored here and each call gives a new object; the Weibo
     * SDK ties the share to the app through appKey.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey, boolean needDownloadClient) {
        return new ShareAPI();
    }

    private static class ShareAPI implements IWeiboShareAPI {

        @Override
        public boolean registerApp() {
            // there is no client to register with
            return false;
        }

        @Override
        public boolean sendRequest(final Activity activity, SendMultiMessageToWeiboRequest request) {
            final Intent response = new Intent(ACTION_RESPONSE);
            response.setPackage(activity.getPackageName());
            response.putExtra(EXTRA_TRANSACTION, request.transaction);
            response.putExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
            response.putExtra(EXTRA_ERR_MSG, "Weibo client not available");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.startActivity(response);
                    } catch (ActivityNotFoundException e) {
                        Log.w("WeiboShareSDK", "no activity takes " + ACTION_RESPONSE, e);
                    }
                }
            });
            // Always false even though a response intent follows; the Weibo SDK returns true when
            // the request reaches the client.
            return false;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            baseResponse.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
            baseResponse.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
            handler.onResponse(baseResponse);
            return true;
        }
    }
}
