package com.netease.prpr.utils;

import android.os.Environment;

public class Constant {

    /**
     * 是否隐藏混剪
     */
    public static boolean isHiddenMix = false;

    /**
     * 裁剪图片的临时目录, 与 AbstractCropActivity 保存裁剪图的目录相同
     */
    public static final String DEFAULT_TEMP_PATH = Environment.getExternalStorageDirectory().getPath() + "/prpr/temp";

    private static final String ACTION_PRE = "com.netease.prpr.";

    // 作品数据变化 (播放, 点赞, 收藏, 订阅)
    public static final String ACTION_UPDATE_DATA_PLAYNUM = ACTION_PRE + "ACTION_UPDATE_DATA_PLAYNUM";
    public static final String ACTION_UPDATE_DATA_LIKENUM = ACTION_PRE + "ACTION_UPDATE_DATA_LIKENUM";
    public static final String ACTION_UPDATE_DATA_UNLIKENUM = ACTION_PRE + "ACTION_UPDATE_DATA_UNLIKENUM";
    public static final String ACTION_UPDATE_DATA_COLLOCTION = ACTION_PRE + "ACTION_UPDATE_DATA_COLLOCTION";
    public static final String ACTION_UPDATE_DATA_UNCOLLOCTION = ACTION_PRE + "ACTION_UPDATE_DATA_UNCOLLOCTION";
    public static final String ACTION_UPDATE_DATA_SUBSCRIBE = ACTION_PRE + "ACTION_UPDATE_DATA_SUBSCRIBE";
    public static final String ACTION_UPDATE_DATA_UNSUBSCRIBE = ACTION_PRE + "ACTION_UPDATE_DATA_UNSUBSCRIBE";

    // 弹幕数, 评论数, 昵称
    public static final String ACTION_UPDATE_BARRG_NUMBER = ACTION_PRE + "ACTION_UPDATE_BARRG_NUMBER";
    public static final String ACTION_UPDATE_PLAYERCOMMENT_NUMBER = ACTION_PRE + "ACTION_UPDATE_PLAYERCOMMENT_NUMBER";
    public static final String ACTION_UPDATE_NICKNAME = ACTION_PRE + "ACTION_UPDATE_NICKNAME";

    // 个人/标签信息页
    public static final String ACTION_UPDATE_INFO_PAGE_INFO = ACTION_PRE + "ACTION_UPDATE_INFO_PAGE_INFO";
    public static final String ACTION_UPDATE_INFO_PAGE_VIEW = ACTION_PRE + "ACTION_UPDATE_INFO_PAGE_VIEW";
    /**
     * ACTION_UPDATE_INFO_PAGE_VIEW 的 extra 名: 1 展开, 其他收起
     */
    public static final String ACTION_UPDATE_INFO_PAGE_VIEW_STATUS = ACTION_PRE + "ACTION_UPDATE_INFO_PAGE_VIEW_STATUS";
    public static final String ACTION_UPDATE_INFO_TAG_PUSH_CHANGE = ACTION_PRE + "ACTION_UPDATE_INFO_TAG_PUSH_CHANGE";

    // 消息
    public static final String ACTION_INFOM_USER_MESSAGE = ACTION_PRE + "ACTION_INFOM_USER_MESSAGE";
    public static final String ACTION_INFOM_USER_MESSAGE_NO = ACTION_PRE + "ACTION_INFOM_USER_MESSAGE_NO";
    public static final String ACTION_MESSAGE_ISREAD = ACTION_PRE + "ACTION_MESSAGE_ISREAD";
    public static final String ACTION_MESSAGE_FANS_LIST_ATTION = ACTION_PRE + "ACTION_MESSAGE_FANS_LIST_ATTION";
    public static final String ACTION_MESSAGE_FANS_LIST_ATTION_NO = ACTION_PRE + "ACTION_MESSAGE_FANS_LIST_ATTION_NO";
    public static final String ACTION_MESSAGE_NEWFANS_ATTION = ACTION_PRE + "ACTION_MESSAGE_NEWFANS_ATTION";
    public static final String ACTION_MESSAGE_NEWFANS_ATTION_NO = ACTION_PRE + "ACTION_MESSAGE_NEWFANS_ATTION_NO";
    public static final String ACTION_MESSAGE_TAG_ATTION = ACTION_PRE + "ACTION_MESSAGE_TAG_ATTION";
    public static final String ACTION_MESSAGE_TAG_ATTION_NO = ACTION_PRE + "ACTION_MESSAGE_TAG_ATTION_NO";
}
