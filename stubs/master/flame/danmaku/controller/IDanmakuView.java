// Stand-in for DanmakuFlameMaster's IDanmakuView (not served by Maven): only the members this app calls.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.IDanmakus;

public interface IDanmakuView {

    interface OnDanmakuClickListener {
        /** Danmaku under a tap; returns whether the tap was handled. */
        boolean onDanmakuClick(IDanmakus danmakus);

        /** A tap on the view that hit no danmaku; returns whether the tap was handled. */
        boolean onViewClick(IDanmakuView view);
    }

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);
}
