/*
 * Declares no methods, so implementing it requires no code.
 */
package com.netease.prpr.printerface;

public interface OnShareListener {
}
