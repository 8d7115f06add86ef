/*
 * Holds a signature string, a nonce and an expiry time as a long, all read-only with no setters.
 */
package com.netease.prpr.data.bean.businessbean;

public class UserPushSignature {
    private String signature;
    private String nonce;
    private long expireTime;

    public String getSignature() {
        return signature;
    }

    public String getNonce() {
        return nonce;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
