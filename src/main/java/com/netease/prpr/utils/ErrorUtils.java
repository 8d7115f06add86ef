/*
 * Maps an exception to an ErrorBean whose des field holds a user-facing message string taken from
 * resources.
 */
package com.netease.prpr.utils;

import android.content.Context;

import com.netease.prpr.R;
import com.netease.prpr.data.bean.warp.ErrorBean;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ErrorUtils {

    public static ErrorBean buildErrorBeanByE(Context context, Exception e) {
        ErrorBean error = new ErrorBean();
        // Host lookup failures and socket timeouts both yield net_error_toast; anything else
        // yields loading_data_fail, including a null e, since instanceof is false for null.
        if (e instanceof UnknownHostException) {
            error.des = context.getString(R.string.net_error_toast);
        } else if (e instanceof SocketTimeoutException) {
            error.des = context.getString(R.string.net_error_toast);
        } else {
            error.des = context.getString(R.string.loading_data_fail);
        }
        return error;
    }


}
