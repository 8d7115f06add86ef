// Stand-in for PowerfulRecyclerView's PowerfulSimpleRecyclerView (not served by Maven): only the members this app calls.
package com.zjutkz.powerfulrecyclerview.ptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same list as PowerfulRecyclerView.
 */
public class PowerfulSimpleRecyclerView extends PowerfulRecyclerView {

    public PowerfulSimpleRecyclerView(Context context) {
        super(context);
    }

    public PowerfulSimpleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
