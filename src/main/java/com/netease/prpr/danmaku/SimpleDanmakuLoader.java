/*
 * One shared loader that keeps the source built by the last load call, for the danmaku parser to
 * read through getDataSource.
 */
package com.netease.prpr.danmaku;

import org.json.JSONException;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

/**
 * Loads the danmaku history given as a JSON array string into a JSONSource.
 */
public class SimpleDanmakuLoader implements ILoader {
    private static SimpleDanmakuLoader instance;

    private JSONSource dataSource;

    private SimpleDanmakuLoader() {
    }

    /**
     * Created on the first call and kept for the process.
     */
    public static SimpleDanmakuLoader instance() {
        if (instance == null) {
            instance = new SimpleDanmakuLoader();
        }
        return instance;
    }

    @Override
    public JSONSource getDataSource() {
        return dataSource;
    }

    /**
     * A string that is not a JSON array leaves no data source, so nothing of an earlier load is
     * parsed again.
     */
    @Override
    public void load(String json) throws IllegalDataException {
        dataSource = null;
        try {
            dataSource = new JSONSource(json);
        } catch (JSONException e) {
            // The JSON error is passed on wrapped in the ILoader exception type.
            throw new IllegalDataException(e);
        }
    }
}
