// Stand-in for DanmakuFlameMaster's ILoader (not served by Maven): only the members this app calls.
package master.flame.danmaku.danmaku.loader;

import master.flame.danmaku.danmaku.parser.IDataSource;

/**
 * Turns loaded input into a data source for a parser.
 */
public interface ILoader {

    IDataSource<?> getDataSource();

    void load(String uri) throws IllegalDataException;
}
