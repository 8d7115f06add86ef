/*
 * Lets a host build a Snackbar and report whether it is finishing.
 */
package com.netease.prpr.view;

import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;

public interface ISnackbarMaker {
    Snackbar makeSnackbar(@Nullable CharSequence text, int duration);
    boolean isFinishing();
}
