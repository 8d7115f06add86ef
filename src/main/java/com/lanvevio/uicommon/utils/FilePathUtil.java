/*
 * Builds absolute file paths for a video id by joining an external-storage cache directory from
 * Constant.Path with a name derived from the id. Finished and temporary videos share the same file
 * name and differ only in directory.
 */
package com.lanvevio.uicommon.utils;

public class FilePathUtil {

    /**
     * 得到弹幕存放的路径，以及文件名
     */
    public static String getDanmakuFilePath(long xVid){
        StringBuilder sb = new StringBuilder();
        // For id 42 this yields R/prpr/cache_danmaku/42.dm, where R is the external storage root.
        sb.append(Constant.Path.getSdcardPath(Constant.Path.CACHE_DANMAKU))
                .append("/")
                .append(xVid)
                .append(".dm");
        return sb.toString();
    }

    /**
     * 得到视频文件存放的路径，以及文件名
     */
    public static String getVideoFilePath(long xVid){
        StringBuilder sb = new StringBuilder();
        sb.append(Constant.Path.getSdcardPath(Constant.Path.CACHE_VIDEO_DIR))
                .append("/")
                .append(getVideoFileName(xVid));
        return sb.toString();
    }

    /**
     * 获取临时视频文件的路径
     */
    public static String getVideoFileTempPath(long xVid){
        StringBuilder sb = new StringBuilder();
        sb.append(Constant.Path.getSdcardPath(Constant.Path.CACHE_VIDEO_Temp_DIR))
                .append("/")
                .append(getVideoFileName(xVid));
        return sb.toString();
    }


    /**
     * 获取视频保存的文件名
     */
    public static String getVideoFileName(long xVid){
        // A negative id keeps its sign, so -5 becomes -5.mp4.
        return xVid+".mp4";
    }

}
