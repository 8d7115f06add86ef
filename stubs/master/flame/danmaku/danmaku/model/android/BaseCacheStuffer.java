// Stand-in for DanmakuFlameMaster's BaseCacheStuffer (not served by Maven): only the members this app calls.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Base of the app's danmaku drawing helpers, with the proxy the app hooks into drawing. The
 * stand-in view draws nothing, so nothing here is called while playing.
 */
public abstract class BaseCacheStuffer {

    public static abstract class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    protected Proxy mProxy;

    public void setProxy(Proxy proxy) {
        mProxy = proxy;
    }
}
