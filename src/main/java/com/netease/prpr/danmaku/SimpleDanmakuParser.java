/*
 * Builds a Danmakus collection from the parser's JSON source, one right-to-left scrolling danmaku
 * per object, all white with a black shadow at a fixed size scaled to the display.
 */
package com.netease.prpr.danmaku;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONObject;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

/**
 * Turns the danmaku history (a JSON array of {content, triggerTime, type, style}, triggerTime in
 * ms of the video) into scrolling danmaku at their times. Any other data source gives none.
 */
public class SimpleDanmakuParser extends BaseDanmakuParser {
    /** The text size of danmaku in the player, in dp. */
    private static final float TEXT_SIZE = 12;

    @Override
    protected IDanmakus parse() {
        Danmakus danmakus = new Danmakus();
        if (!(mDataSource instanceof JSONSource)) {
            return danmakus;
        }
        JSONArray array = ((JSONSource) mDataSource).data();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // Entries that are not objects are skipped, yet i still advances, so index keeps the
            // array position.
            if (object == null) {
                continue;
            }
            BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            item.text = object.optString("content");
            // Missing fields give empty text and time 0, which shows at the very start of the
            // video.
            item.setTime(object.optLong("triggerTime"));
            // Example: at a display density of 2, 12 dp becomes 24 px.
            item.textSize = TEXT_SIZE * mDispDensity;
            item.textColor = Color.WHITE;
            item.textShadowColor = Color.BLACK;
            item.index = i;
            // Each danmaku shares the parser's timer to place itself in playback.
            item.setTimer(mTimer);
            danmakus.addItem(item);
        }
        return danmakus;
    }
}
