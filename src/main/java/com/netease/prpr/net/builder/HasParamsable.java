/*
 * Lets a request builder take parameters as a whole map or one key-value pair.
 */
package com.netease.prpr.net.builder;

import java.util.Map;

public interface HasParamsable
{
    public OkHttpRequestBuilder params(Map<String, String> params);

    public OkHttpRequestBuilder addParams(String key, String val);
}
