/*
 * Adds no behaviour of its own: all three constructors pass straight to TextView, so it lays out
 * and draws exactly like a plain TextView.
 */
package com.netease.prpr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The description text of the video page.
 */
public class PrSpandableTextView extends TextView {

    public PrSpandableTextView(Context context) {
        super(context);
    }

    public PrSpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrSpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
