/*
 * Holds the relative directory names for cached media, danmaku, temp files, screenshots and logs,
 * all nested under one data folder, and turns them into absolute paths on external storage.
 */
package com.lanvevio.uicommon.utils;

import android.os.Environment;

public class Constant {

    public static final class Path {

        public static final String DATA_DIR = "/prpr";
        public static final String CACHE_VIDEO_DIR = DATA_DIR + "/cache_video";
        public static final String CACHE_VIDEO_Temp_DIR = DATA_DIR + "/cache_temp_video";
        public static final String CACHE_DANMAKU = DATA_DIR + "/cache_danmaku";
        public static final String TEMP_DIR = DATA_DIR + "/temp";
        public static final String SCREENSHOTS_DIR = DATA_DIR + "/screenshots";
        public static final String LOG_DIR = DATA_DIR + "/log";

        /**
         * 返回sd卡路径
         */
        public static final String getSdcardPath(String dir){
            // Each constant already starts with a slash, so plain concatenation works: a storage
            // root R and LOG_DIR give R/prpr/log.
            return Environment.getExternalStorageDirectory().getPath()+dir;
        }
    }
}
