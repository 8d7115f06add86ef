// Stand-in for DanmakuFlameMaster's DanmakuFactory (not served by Maven): only the members this app calls.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;

/**
 * Makes new danmaku of a type (BaseDanmaku.TYPE_*).
 */
public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku(type);
    }

    /**
     * The displayer and the scale and speed factors size danmaku for drawing, which the stand-in
     * does not do.
     */
    public BaseDanmaku createDanmaku(int type, IDisplayer disp, float viewportScale, float scrollSpeedFactor) {
        return createDanmaku(type);
    }
}
