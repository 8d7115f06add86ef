package com.netease.prpr.net.builder;

import com.netease.prpr.net.request.OtherRequest;
import com.netease.prpr.net.request.RequestCall;

import java.util.Map;

/**
 * PUT, DELETE and PATCH: the params reach the server as OtherRequest sends them.
 */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private final String method;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public RequestCall build() {
        return new OtherRequest(null, null, method, url, tag, params, headers, id).build();
    }
}
