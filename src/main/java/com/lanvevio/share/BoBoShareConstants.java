/*
 * Holds mutable static settings that the share code reads. These are the platform app ids, the
 * request transaction tag, the client package names checked before sharing, the thumbnail edge
 * length, the WeChat scene numbers and the fallback icon.
 */
package com.lanvevio.share;

import com.lanvevio.thridlogin.R;

public class BoBoShareConstants {
    public static boolean DEBUG = true;
    public static String WEIXIN_APPID = "YOUR_WEIXIN_APP_ID";
    public static String QQ_APPID = "YOUR_QQ_APP_ID";
    public static String WEIBO_APPID = "YOUR_WEIBO_APP_ID";
    public static String BOBO_SHARE_TRANSACTION = "bobo_share_transaction";
    public static String SHARE_BASE_URL = "http://video-share.example/v/";
    public static String PACKAGE_WEIBO = "com.sina.weibo";
    public static String PACKAGE_QQ = "com.tencent.mobileqq";
    public static String GET_SHARE_URL_SUCCESS = "success";
    public static int SHARE_VIDEO_TYPE_CUISINE = 0;
    public static int SHARE_VIDEO_TYPE_SNACK = 1;
    public static int SHARE_VIDEO_TYPE_RATION = 2;
    public static int SHARE_VIDEO_TYPE_SELF = 3;
    /**
     * Drawable decoded by getDefaultBitmap when no picture can be taken from a view.
     */
    public static int SHARE_DEFAULT_IC_RESOURCE_ID = R.drawable.ic_prpr_share;
    /**
     * Edge length in pixels of square thumbnails; both sides are scaled to this value, so a
     * 600x400 bitmap becomes 150x150 and its aspect is not kept.
     */
    public static int THUMB_SIZE = 150;
    public static int SHARE_SCENE_SESSION = 0;
    public static int SHARE_SCENE_TIMELINE = 1;
    public static int SHARE_SCENE_FAVORITE = 2;
}
