// Stand-in for DanmakuFlameMaster's IDataSource (not served by Maven): only the members this app calls.
package master.flame.danmaku.danmaku.parser;

/**
 * Danmaku input for a parser.
 */
public interface IDataSource<T> {

    T data();
}
