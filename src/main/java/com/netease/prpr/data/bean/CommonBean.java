/*
 * A response envelope with status, code, message, an image string and a data payload. The payload
 * stays an unparsed Gson JsonElement tree, so its shape is not fixed by this class.
 */
package com.netease.prpr.data.bean;

import com.google.gson.JsonElement;

public class CommonBean {
    private int status;
    private int code;
    private String msg;
    /**
     * Null when nothing set it; getData has no fallback.
     */
    private JsonElement data;
    private String image;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JsonElement getData() {
        return data;
    }

    public String getImage() {
        return image;
    }
}
