// Stand-in for DanmakuFlameMaster's IDisplayer (not served by Maven): only the members this app calls.
package master.flame.danmaku.danmaku.model;

/**
 * Where danmaku are shown.
 */
public interface IDisplayer {
    int DANMAKU_STYLE_STROKEN = 2;

    float getDensity();
}
