/*
 * Abstract cached fragment that carries a public target id and a numeric type as plain fields.
 */
package com.netease.prpr.fragment.info;

import com.netease.prpr.fragment.CacheFragment;

public abstract class DataInfoFragment extends CacheFragment {
    public long targetUserId;
    public int type;

}
