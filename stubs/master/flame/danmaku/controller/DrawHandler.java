// Stand-in for DanmakuFlameMaster's DrawHandler (not served by Maven): only the members this app calls.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * Holds the DanmakuView callback (the stand-in view draws nothing, so there is no draw loop here).
 */
public class DrawHandler {

    public interface Callback {
        /** The view has parsed its danmaku and can be started. */
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
