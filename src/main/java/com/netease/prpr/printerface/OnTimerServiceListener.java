/*
 * Callback with one method, getData, taking no arguments and returning nothing.
 */
package com.netease.prpr.printerface;

public interface OnTimerServiceListener {

    public void getData();
}
