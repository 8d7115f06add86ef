// Stand-in for DanmakuFlameMaster's IDanmakus (not served by Maven): only the members this app calls.
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

/**
 * A collection of danmaku.
 */
public interface IDanmakus {

    boolean addItem(BaseDanmaku item);

    int size();

    Collection<BaseDanmaku> getCollection();
}
