/*
 * Handles WeChat callbacks for the app. Responses to a send-message request tagged with the share
 * transaction produce a toast and close the activity, while all other responses go to
 * WXAuthHandleActivity for login handling. It also closes itself the second time it resumes.
 */
package com.netease.prpr.wxapi;

import com.lanvevio.share.BoBoShareConstants;
import com.lanvevio.share.ThirdShareUtil;
import com.netease.oauth.WXAuthHandleActivity;
import com.netease.prpr.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 继承WXAuthHandleActivity完成微信登录，并处理微信分享的回调
 *
 */
public class WXEntryActivity extends WXAuthHandleActivity {
    /**
     * False only until the first onResume; any later resume, such as returning from WeChat,
     * finishes the activity.
     */
    private boolean leavePageNext = false;
    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if(baseResp==null){
            finish();
            return;
        }

        // Both the send-message type and the matching transaction are required. Error codes not
        // listed show no toast, but the activity still finishes.
        if((baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)&&baseResp.transaction.equals(BoBoShareConstants.BOBO_SHARE_TRANSACTION)){
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ThirdShareUtil.showToast(this, getString(R.string.tip_share_has_fail));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ThirdShareUtil.showToast(this, getString(R.string.tip_share_has_cancel));
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    ThirdShareUtil.showToast(this, getString(R.string.tip_share_has_success));
                    break;
            }

            finish();
        }else{
            super.onResp(baseResp);
        }
    }

    @Override
    protected void onResume() {
        if(leavePageNext) {
            finish();
        }
        leavePageNext = true;

        super.onResume();
    }
}
