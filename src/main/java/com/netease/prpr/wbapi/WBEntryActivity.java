/*
 * Receives Weibo share results: onCreate and onNewIntent hand the incoming intent to the Weibo
 * share API, which calls back onResponse. Only responses tagged with the app's share transaction
 * are acted on; they show a success, cancel or fail toast by error code and then close the
 * activity.
 */
package com.netease.prpr.wbapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvevio.share.BoBoShareConstants;
import com.lanvevio.share.ThirdShareUtil;
import com.netease.prpr.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;

public class WBEntryActivity extends Activity implements IWeiboHandler.Response {

    //微博分享接口实例
    protected IWeiboShareAPI mWeiboShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY", false);
        // onNewIntent reuses this API object, so it relies on onCreate having run first.
        mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp.transaction.equals(BoBoShareConstants.BOBO_SHARE_TRANSACTION)) {

            // Any other error code shows no toast but still reaches finish; responses from other
            // transactions leave the activity open.
            switch (baseResp.errCode) {
                case WBConstants.ErrorCode.ERR_OK:
                    ThirdShareUtil.showToast(this, getString(R.string.tip_share_has_success));
                    break;
                case WBConstants.ErrorCode.ERR_CANCEL:
                    ThirdShareUtil.showToast(this, getString(R.string.tip_share_has_cancel));
                    break;
                case WBConstants.ErrorCode.ERR_FAIL:
                    ThirdShareUtil.showToast(this, getString(R.string.tip_share_has_fail));
                    break;
                default:
                    break;
            }

            finish();
        }
    }
}
