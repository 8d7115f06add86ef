/*
 * A guard for code that must run on the main thread: it fails fast with an exception instead of
 * running on.
 */
package com.netease.bolo.android.view;

import android.os.Looper;

public class TaskManager {

    /**
     * Throws IllegalStateException when called off the main thread.
     */
    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the main thread");
        }
    }
}
