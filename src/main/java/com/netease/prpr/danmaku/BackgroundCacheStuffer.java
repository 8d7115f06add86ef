package com.netease.prpr.danmaku;

import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

/**
 * The cache stuffer the danmaku context draws with; PrVideoDanmakuComponent hooks its Proxy in
 * through DanmakuContext.setCacheStuffer. It adds no drawing of its own to the base.
 */
public class BackgroundCacheStuffer extends BaseCacheStuffer {
}
