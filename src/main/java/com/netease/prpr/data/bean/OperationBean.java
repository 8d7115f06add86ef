/*
 * The result of an action: status, code and message; only the message has a setter, so its text
 * can be replaced.
 */
package com.netease.prpr.data.bean;

public class OperationBean {
    private int status;
    private int code;
    private String msg;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
