/*
 * Converts a JSON array of danmaku entries into a Danmakus list for the flame danmaku engine.
 * parse accepts only a JSONSource: any other or absent source, or a null or empty array, gives an
 * empty list. Each element becomes one right-to-left scrolling item, and bad entries are skipped
 * while the rest still parse. Items come from mContext's factory, so mContext must be set before
 * parse.
 */
package com.netease.prpr.view;

import android.graphics.Color;

import com.netease.prpr.utils.StringUtil;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoloFunDanmakuParser extends BaseDanmakuParser {
    /**
     * This is the base size before density scaling. The DanmakuContext constructor leaves it at
     * 25.
     */
    private float mTextSize = DEFAULT_TEXT_SIZE;
    public static final float DEFAULT_TEXT_SIZE = 25;

    public BoloFunDanmakuParser(float textsize) {
        mTextSize = textsize;
    }

    public BoloFunDanmakuParser(DanmakuContext context) {
        mContext = context;
    }

    public BoloFunDanmakuParser() {
        this(DEFAULT_TEXT_SIZE);
    }

    @Override
    public Danmakus parse() {
        if (mDataSource != null && mDataSource instanceof JSONSource) {
            JSONSource jsonSource = (JSONSource) mDataSource;
            return doParse(jsonSource.data());
        } else {
            return new Danmakus();
        }
    }

    private Danmakus doParse(JSONArray danmakuListData) {
        Danmakus items = new Danmakus();
        if (danmakuListData == null || danmakuListData.length() == 0)
            return items;
        return _parse(danmakuListData, items);
    }


    private Danmakus _parse(JSONArray jsonArray, Danmakus result) {
        if (result == null) {
            result = new Danmakus();
        }
        if (jsonArray == null || jsonArray.length() == 0)
            return result;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject danObj = jsonArray.getJSONObject(i);

                int type = BaseDanmaku.TYPE_SCROLL_RL;
                // playTime is read as a string, parsed as a float and truncated, so "12.9" gives
                // 12. A missing key, a non-object element or unparsable text throws, and that
                // entry is skipped.
                long time = (long)(Float.parseFloat(danObj.getString("playTime")));
                int color = Integer.parseInt("16777215") | 0xFF000000;
                float textSize = mTextSize;

                BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(type, mDisp, 0, 0);
                if (item != null) {
                    item.setTime(time);
                    // Scales by density minus 0.6. For example, 25 at density 3.0 gives 25 * 2.4 =
                    // 60.
                    item.textSize = textSize * (mDispDensity - 0.6f);
                    item.textColor = color;
                    // This is a signed int comparison. With alpha forced to 0xFF above, only pure
                    // black gets a white shadow, and every other color gets black.
                    item.textShadowColor = color <= Color.BLACK ? Color.WHITE : Color.BLACK;
                    String content = danObj.optString("content", "....");
                    item.text = StringUtil.filterHTMLTag(content);
                    // index is the position in the source array, so skipped entries leave gaps in
                    // the numbering.
                    item.index = i;
                    item.setTimer(mTimer);
                    result.addItem(item);
                }
            } catch (JSONException e) {

            } catch (NumberFormatException e) {
            }
        }
        return result;
    }
}
