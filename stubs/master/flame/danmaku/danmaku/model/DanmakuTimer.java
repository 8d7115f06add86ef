// Stand-in for DanmakuFlameMaster's DanmakuTimer (not served by Maven): only the members this app calls.
package master.flame.danmaku.danmaku.model;

/**
 * The danmaku clock, in ms.
 */
public class DanmakuTimer {
    public long currMillisecond;

    /** Sets the clock and returns how far it moved. */
    public long update(long curr) {
        long delta = curr - currMillisecond;
        currMillisecond = curr;
        return delta;
    }
}
