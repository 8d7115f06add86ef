// Stand-in for DanmakuFlameMaster's JSONSource (not served by Maven): only the members this app calls.
package master.flame.danmaku.danmaku.parser.android;

import master.flame.danmaku.danmaku.parser.IDataSource;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Danmaku input given as a JSON array.
 */
public class JSONSource implements IDataSource<JSONArray> {
    private final JSONArray mJSONArray;

    public JSONSource(String json) throws JSONException {
        mJSONArray = new JSONArray(json);
    }

    @Override
    public JSONArray data() {
        return mJSONArray;
    }
}
