/*
 * Entry activity for WeChat responses; request and response handling is inherited from
 * WXAuthHandleActivity, and onReq only delegates to it.
 */
package com.lanvevio.thridlogin.wxapi;

import com.netease.oauth.WXAuthHandleActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXEntryActivity extends WXAuthHandleActivity {
    @Override
    public void onReq(BaseReq req) {
        super.onReq(req);
    }
}
