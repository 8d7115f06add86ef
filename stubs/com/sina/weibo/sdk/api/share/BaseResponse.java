// Stand-in for the Weibo SDK's BaseResponse: the answer to a share request.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public String transaction;
    public int errCode;
    public String errMsg;
}
