package com.netease.prpr.net.builder;

import com.netease.prpr.net.request.OtherRequest;
import com.netease.prpr.net.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * POST: a form body, or a multipart body when files were added.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable {
    private final List<FileInput> files = new ArrayList<>();

    @Override
    public RequestCall build() {
        if (files.isEmpty()) {
            return new OtherRequest(null, null, "POST", url, tag, params, headers, id).build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        for (FileInput fileInput : files) {
            String contentType = URLConnection.getFileNameMap().getContentTypeFor(fileInput.filename);
            MediaType mediaType = MediaType.parse(contentType == null ? "application/octet-stream" : contentType);
            builder.addFormDataPart(fileInput.key, fileInput.filename, RequestBody.create(mediaType, fileInput.file));
        }
        return new OtherRequest(builder.build(), null, "POST", url, tag, null, headers, id).build();
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (this.params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    private static class FileInput {
        final String key;
        final String filename;
        final File file;

        FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
