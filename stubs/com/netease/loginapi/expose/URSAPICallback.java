// Stand-in for the sign-in SDK's URSAPICallback: the outcome of a sign-in SDK call.
package com.netease.loginapi.expose;

public interface URSAPICallback {

    void onSuccess(URSAPI api, Object result, Object tag);

    void onError(URSAPI api, int errorType, int errorCode, Object error, Object tag);
}
