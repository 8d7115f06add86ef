/*
 * Handles uncaught exceptions by finishing every activity recorded in ActivityRecordManager. It
 * then hands the same thread and throwable to the handler given at construction, if that handler
 * is non-null.
 */
package com.netease.prpr.common;

import android.content.Context;

public class WarpCrashHandler implements Thread.UncaughtExceptionHandler {

    Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

    Context context;
    public WarpCrashHandler(Context context,Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler){
        this.defaultUncaughtExceptionHandler = defaultUncaughtExceptionHandler;
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Runs first, so recorded activities are finished before control passes to the wrapped
        // handler.
        ActivityRecordManager.getInstance().finishAll();
        if(defaultUncaughtExceptionHandler != null){
            defaultUncaughtExceptionHandler.uncaughtException(thread,ex);
        }
    }
}
