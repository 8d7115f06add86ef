/*
 * Lists the share targets for the share grid, pairing each display label with the drawable id the
 * adapter sets as its icon; grid order comes from the list the helper builds, not from this
 * declaration order.
 */
package com.lanvevio.share;

import com.lanvevio.thridlogin.R;

public enum BoboShareViewItem {
    WX_Friend("微信好友", R.drawable.bobo_share_wx_friend),
    WX_Circle("朋友圈", R.drawable.bobo_share_wx_pyq),
    QQ_Friend("QQ", R.drawable.bobo_share_qq),
    QQ_Zone("QQ空间", R.drawable.bobo_share_qzone),
    Share_Weibo("微博", R.drawable.bobo_share_weibo),
    Share_Url("复制", R.drawable.bobo_share_copy);

    /**
     * Mutable per constant: setName and setSourceId change the single shared enum instance, so
     * every list holding it shows the new value.
     */
    private String name;
    private Integer sourceId;

    BoboShareViewItem(String name, Integer sourceId) {
        this.sourceId = sourceId;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
    }
}
