package com.netease.prpr.net.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds the okhttp Request of any method. GET, HEAD and DELETE carry the params in the query
 * string; the other methods send them as a form body, unless a body or content is given.
 */
public class OtherRequest {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private final RequestBody requestBody;
    private final String content;
    private final String method;
    private final String url;
    private final Object tag;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final int id;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers, int id) {
        this.requestBody = requestBody;
        this.content = content;
        this.method = method;
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    public RequestCall build() {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        boolean paramsInQuery = "GET".equals(method) || "HEAD".equals(method) || "DELETE".equals(method);
        HttpUrl httpUrl = HttpUrl.get(url);
        RequestBody body = requestBody;
        if (paramsInQuery) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            httpUrl = urlBuilder.build();
        } else if (body == null && content != null) {
            body = RequestBody.create(MEDIA_TYPE_PLAIN, content);
        } else if (body == null) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        formBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            body = formBuilder.build();
        }
        Request.Builder builder = new Request.Builder().url(httpUrl).tag(tag).method(method, body);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return new RequestCall(builder.build(), id);
    }
}
