// Stand-in for DanmakuFlameMaster's DanmakuContext (not served by Maven): only the members this app calls.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

import java.util.Map;

/**
 * The factory for new danmaku, and the drawing settings, which return this for chaining. The
 * stand-in view draws nothing, so the style, merging, speed, scale, line and overlap settings are
 * not kept.
 */
public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        stuffer.setProxy(proxy);
        return this;
    }

    /** Maximum lines per danmaku type. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        return this;
    }

    /** Overlap prevention per danmaku type. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        return this;
    }
}
