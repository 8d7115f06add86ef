package com.netease.prpr.net.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A request's result: parsed on the network thread, delivered on the main thread.
 */
public abstract class Callback<T> {

    /**
     * Download progress, on the main thread.
     */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
