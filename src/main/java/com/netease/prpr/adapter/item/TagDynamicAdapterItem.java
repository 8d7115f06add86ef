/*
 * Reuses FollowAdapterItem's row binding unchanged; only passes the Context up.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;

public class TagDynamicAdapterItem extends FollowAdapterItem {

    public TagDynamicAdapterItem(Context context) {
        super(context);
    }
}
