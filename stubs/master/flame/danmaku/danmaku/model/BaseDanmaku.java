// Stand-in for DanmakuFlameMaster's BaseDanmaku (not served by Maven): only the members this app calls.
package master.flame.danmaku.danmaku.model;

/**
 * One danmaku: its text, look and time (ms on the danmaku clock).
 */
public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_TOP = 5;

    public CharSequence text;
    public int padding;
    /** 1 means always shown (the user's own danmaku). */
    public byte priority;
    public boolean isLive;
    public float textSize = -1;
    public int textColor;
    public int textShadowColor;
    public int borderColor;
    public int underlineColor;
    public int index;

    private final int type;
    private long time;
    private DanmakuTimer timer;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** When it enters the screen, in ms on the danmaku clock. */
    public long getTime() {
        return time;
    }

    /** How long it stays on screen: the library's standard duration of a danmaku. */
    public long getDuration() {
        // This value is fixed for every type in this stub, whereas the library returns the
        // duration that its factory assigned to each danmaku.
        return 3800;
    }

    public void setTimer(DanmakuTimer timer) {
        this.timer = timer;
    }
}
