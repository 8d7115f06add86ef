package com.netease.prpr.net.request;

import com.netease.prpr.net.OkHttpUtils;
import com.netease.prpr.net.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * One built request: executing it sends it on the shared client.
 */
public class RequestCall {
    private final Request request;
    private final int id;
    private Call call;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public void execute(Callback callback) {
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        OkHttpUtils.getInstance().execute(this, callback);
    }

    public Call getCall() {
        return call;
    }

    public int getId() {
        return id;
    }
}
