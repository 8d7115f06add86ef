/*
 * Wraps a single Tag, returned as is and null when unset.
 */
package com.netease.prpr.data.bean.businessbean;

import com.netease.prpr.data.bean.commonbean.Tag;

public class TagInfo {
    private Tag tag;

    public Tag getTag() {
        return tag;
    }
}
