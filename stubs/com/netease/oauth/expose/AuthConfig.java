// Stand-in for the sign-in SDK's AuthConfig: the third-party sign-in channels.
package com.netease.oauth.expose;

public class AuthConfig {

    public enum AuthChannel {
        WEIXIN, QQ, SINAWEIBO, ALIPAY
    }
}
