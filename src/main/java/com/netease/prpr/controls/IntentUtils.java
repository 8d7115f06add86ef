/*
 * Static helpers that build explicit Intents for the app's screens and either start them or, for
 * push notifications, return them. Most target pages get their id as a long under "Key_ID"; the
 * video player gets it under "videoId", and web pages get their address under "key_url". Overloads
 * that take ids as strings do nothing on null and otherwise convert with Long.valueOf before
 * delegating. Action URLs are split by HtmlParseUtil into scheme, path, id and type, and routed to
 * these starters. Any route to a user page first asks isOwner, which compares against the User
 * cached in ObjectCacheManager, so the current user's own id always lands on the personal page.
 */
package com.netease.prpr.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.netease.prpr.PrApplication;
import com.netease.prpr.activity.EditInfoActivity;
import com.netease.prpr.activity.EditNickActivity;
import com.netease.prpr.activity.GuideActivity;
import com.netease.prpr.activity.LiveEditCoverActivity;
import com.netease.prpr.activity.LoginActivity;
import com.netease.prpr.activity.MainActivity;
import com.netease.prpr.activity.MessageCenterActivity;
import com.netease.prpr.activity.MessageCenterCommentActivity;
import com.netease.prpr.activity.MessageCenterLikeActivity;
import com.netease.prpr.activity.MessageNewfansActivity;
import com.netease.prpr.activity.MineAvatarCropActivity;
import com.netease.prpr.activity.MyFansListActivity;
import com.netease.prpr.activity.PreLoginActivity;
import com.netease.prpr.activity.PreSettingActivity;
import com.netease.prpr.activity.SearchActivity;
import com.netease.prpr.activity.SettingActivity;
import com.netease.prpr.activity.SplashActivity;
import com.netease.prpr.activity.VideoPlayerActivity;
import com.netease.prpr.activity.WebViewActivity;
import com.netease.prpr.activity.info.MineInfoFragmentActivity;
import com.netease.prpr.activity.info.NormalTagInfoActivity;
import com.netease.prpr.activity.info.TagInfoFragmentActivity;
import com.netease.prpr.activity.info.VipInfoFragmentActivity;
import com.netease.prpr.activity.web.InformWebViewActivity;
import com.netease.prpr.common.ActivityRecordManager;
import com.netease.prpr.data.bean.businessbean.TagInfo;
import com.netease.prpr.data.bean.commonbean.Tag;
import com.netease.prpr.data.bean.commonbean.User;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.HtmlParseUtil;
import com.netease.prpr.utils.PushServiceUtil;
import com.netease.prpr.utils.ToastUtil;

import okhttp3.Call;

/**
 * Holds no state of its own; every method is static and works only on its arguments and the shared
 * singletons (login, object cache, RN setting and HTTP managers).
 */
public class IntentUtils {

    /**
     * 进入用户详情页
     *
     * @param context
     * @param userId
     */
    public static void startUserInfo(Context context, long userId) {
        // The current user's own id goes to the personal page, which in turn sends a logged-out
        // user to login; any other id opens the other-user page with the id as a long.
        if (isOwner(userId)) {
            startMineInfo(context);
        } else {
            Intent intent = new Intent(context, VipInfoFragmentActivity.class);
            intent.putExtra("Key_ID", userId);
            context.startActivity(intent);
        }
    }

    /**
     * 进入用户详情页
     *
     * @param mActivity
     * @param userId
     */
    public static void startUserInfo(Activity mActivity, long userId, int requestCode) {
        // Only the other-user branch can return a result: for the current user's own id,
        // startMineInfo uses plain startActivity, so requestCode is not delivered back.
        if (isOwner(userId)) {
            startMineInfo(mActivity);
        } else {
            Intent intent = new Intent(mActivity, VipInfoFragmentActivity.class);
            intent.putExtra("Key_ID", userId);
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 进入kol详情页
     *
     * @param context
     * @param userId
     */
    public static void startVipInfo(Context context, long userId) {
        // Delegates to startUserInfo, so a kol id that equals the current user's id still opens
        // the personal page.
        startUserInfo(context, userId);
    }


    /**
     * 进入kol详情页
     *
     * @param context
     */
    public static void startVipInfo(Context context, String userId) {
        // A null id does nothing; a non-numeric string makes Long.valueOf throw
        // NumberFormatException, which is not caught here.
        if (userId != null) {
            startVipInfo(context, Long.valueOf(userId));
        }
    }

    /**
     * 进入我的资料页
     *
     * @param context
     */
    public static void startMineInfo(Context context) {
        // The login check comes first because the id sent below is read from the cached LoginBean,
        // which hasLogin has just confirmed is present with status 1.
        if (!LoginManager.getInstance().hasLogin()) {
            startLogin(context);
        } else {
            Intent intent = new Intent(context, MineInfoFragmentActivity.class);
            intent.putExtra("Key_ID", ObjectCacheManager.getInstance().getLoginBean().getUserId());
            context.startActivity(intent);
        }
    }

    /**
     * 判断是否为当前登录账户
     *
     * @param userId
     * @return
     */
    public static boolean isOwner(long userId) {
        // Compares against the cached User, not the LoginBean. When no User has been set, or its
        // id is not numeric (the parse exception is caught and printed), the result is false and
        // callers route to the other-user page.
        try {
            User userInfoBean = ObjectCacheManager.getInstance().getUserInfoBean();
            if (userInfoBean != null) {
                long currentId = Long.parseLong(userInfoBean.getUserId());
                if (currentId == userId) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 进入标签详情页
     *
     * @param context
     * @param tagID
     */
    public static void startTagInfo(Context context, long tagID) {
        // Unlike startVipTagInfo, this fetches the tag over the network first and picks the page
        // from the tag's mark, so nothing starts until the response arrives.
        JumpToTagActivity(context, tagID);
    }

    /**
     * 进入标签详情页
     *
     * @param context
     * @param tagID
     */
    public static void startVipTagInfo(Context context, long tagID) {
        // Always opens the fragment tag page, with no type or mark check.
        Intent intent = new Intent();
        intent.setClass(context, TagInfoFragmentActivity.class);
        intent.putExtra("Key_ID", tagID);
        context.startActivity(intent);
    }

    /**
     * 进入标签详情页
     *
     * @param context
     * @param tagID
     */
    public static void startVipTagInfo(Context context, long tagID, int tagtype) {
        Intent intent = new Intent();
        // Type 1 selects the normal tag page; every other value, including 0 and negatives,
        // selects the fragment tag page. Example: a tag URL whose parsed type is 2 opens
        // TagInfoFragmentActivity.
        if (tagtype == 1) {
            intent.setClass(context, NormalTagInfoActivity.class);
        } else {
            intent.setClass(context, TagInfoFragmentActivity.class);
        }
        intent.putExtra("Key_ID", tagID);
        context.startActivity(intent);
    }

    /**
     * 进入普通标签详情页
     *
     * @param context
     * @param tagID
     */
    public static void startCommonTagInfo(Context context, long tagID) {
        Intent intent = new Intent();
        // Always opens the normal tag page, whatever kind of tag the id belongs to.
        intent.setClass(context, NormalTagInfoActivity.class);
        intent.putExtra("Key_ID", tagID);
        context.startActivity(intent);
    }

    /**
     * 进入登录页
     *
     * @param context
     */
    public static void startLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 使用给定的intent进入登录页
     *
     * @param context
     */
    public static void startLogin(Context context, Intent intent) {
        // The caller's Intent is reused, so its extras and flags travel to the login page; only
        // the target class is overwritten.
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 进入登录页之前
     */
    public static void startPreLogin(Context context) {
        context.startActivity(new Intent(context, PreLoginActivity.class));
    }

    /**
     * 进入app首页
     */
    public static void startMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 进入app首页
     */
    public static void startMain(Context context, Intent intent) {
        // As with startLogin, the caller's extras and flags are kept and only the target class is
        // set.
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 播放视频
     *
     * @param context
     * @param videoId
     */
    public static void startVideo(Context context, long videoId, int videotype) {
        // videotype is accepted but not used; every video goes to the same player with only its
        // id.
        startMadPlay(context, videoId);
    }

    /**
     * 播放视频
     *
     * @param context
     * @param videoId
     */
    public static void startVideo(Context context, String videoId, int videotype) {
        // Null ids are skipped; a non-numeric id throws NumberFormatException from Long.valueOf.
        if (videoId != null) {
            startVideo(context, Long.valueOf(videoId), videotype);
        }
    }

    /**
     * mad播放
     *
     * @param context
     * @param videoId
     */
    private static void startMadPlay(Context context, long videoId) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        // The player gets the id under "videoId", not the "Key_ID" key used by the user and tag
        // pages.
        intent.putExtra("videoId", videoId);
        context.startActivity(intent);
    }

    /**
     * 跳转H5页面
     *
     * @param context
     */
    public static void startH5(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The URL is passed unchanged under "key_url", the same key the search and report pages
        // receive.
        intent.putExtra("key_url", url);
        context.startActivity(intent);
    }

    /**
     * 跳转编辑个人信息页面
     *
     * @param context
     */
    public static void startEditInfoActivity(Context context) {
        Intent intent = new Intent(context, EditInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转设置页
     *
     * @param context
     */
    public static void startSetting(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转口味偏好设置页
     *
     * @param context
     */
    public static void startPreferenceSetting(Context context) {
        context.startActivity(new Intent(context, PreSettingActivity.class));
    }

    /**
     * 跳转修改头像页面
     *
     * @param context
     */
    public static void startEditCoverActivity(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, LiveEditCoverActivity.class);
        // Avatar editing: the crop target is 500 x 500 and extra_is_bg is false. Apart from
        // extra_is_bg and the crop size, the extras match startEditBgActivity, and both use
        // request code REQUEST_AVATAR.
        intent.putExtra("is_directed_capture", false);
        intent.putExtra("edit_cover_crop_activity", MineAvatarCropActivity.class.getName());
        intent.putExtra("extra_serializable_data", Boolean.TRUE);
        intent.putExtra("extra_is_bg", Boolean.FALSE);
        intent.putExtra("extra_x", 500);
        intent.putExtra("extra_y", 500);
        // Needs an Activity rather than a Context because the chosen image comes back through that
        // Activity's onActivityResult.
        context.startActivityForResult(intent, EditInfoActivity.REQUEST_AVATAR);
    }

    /**
     * 跳转最新粉丝页面
     *
     * @param context
     */
    public static void startNewFansActivity(Context context) {
        Intent intent = new Intent(context, MessageNewfansActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转最新喜欢页面
     *
     * @param context
     */
    public static void startLikeMessageActivity(Context context) {
        Intent intent = new Intent(context, MessageCenterLikeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转最新评论页面
     *
     * @param context
     */
    public static void startCommentMessageActivity(Context context) {
        Intent intent = new Intent(context, MessageCenterCommentActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转消息页面
     *
     * @param context
     */
    public static void startMessageCenter(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转粉丝列表页面
     *
     * @param context
     */
    public static void startFansListActivity(Context context, View view, long userId, long tagId, long type) {
        Intent intent = new Intent(context, MyFansListActivity.class);
        // view.getId() is called unconditionally, so view must be non-null.
        intent.putExtra("ll_container", view.getId());
        // When either userId or type is 0 the list is for a tag and only tagId is sent; otherwise
        // it is a user's list with the user and type. Example: userId 42 with type 0 sends only
        // tagId, while userId 42 with type 3 sends targetUserId 42 and tag 3.
        if (userId == 0 || type == 0) {
            intent.putExtra("tagId", tagId);
        } else {
            intent.putExtra("targetUserId", userId);
            intent.putExtra("tag", type);
        }
        context.startActivity(intent);
    }

    /**
     * 跳转编辑封面页面
     *
     * @param context
     */
    public static void startEditBgActivity(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, LiveEditCoverActivity.class);
        intent.putExtra("is_directed_capture", false);
        intent.putExtra("edit_cover_crop_activity", MineAvatarCropActivity.class.getName());
        intent.putExtra("extra_serializable_data", Boolean.TRUE);
        intent.putExtra("extra_is_bg", Boolean.TRUE);
        // Background editing: the crop target is 720 x 404. It returns through the same request
        // code REQUEST_AVATAR as avatar editing.
        intent.putExtra("extra_x", 720);
        intent.putExtra("extra_y", 404);
        context.startActivityForResult(intent, EditInfoActivity.REQUEST_AVATAR);
    }

    /**
     * 跳转修改昵称
     *
     * @param context
     */
    public static void startEditNickActivity(Context context, String nick) {
        Intent intent = new Intent(context, EditNickActivity.class);
        // The nickname is passed as given, null included.
        intent.putExtra("KEY_NICK", nick);
        context.startActivity(intent);
    }

    /**
     * 跳转举报页面
     *
     * @param context
     * @param informTarget
     * @param targetId
     */
    public static void startInformActivity(Context context, int informTarget, long targetId) {
        Intent intent = new Intent(context, InformWebViewActivity.class);
        // The report address is the report base followed by informTarget, and informTarget and
        // targetId are also sent as extras. Example: informTarget 3 and targetId 77 give an
        // address ending in /report/3 plus KEY_TARGET_ID 77.
        intent.putExtra("key_url", "http://app.example/report/" + informTarget);
        intent.putExtra("KEY_INFORM_TARGET", informTarget);
        intent.putExtra("KEY_TARGET_ID", targetId);
        context.startActivity(intent);
    }

    /**
     * 跳转举报页面
     *
     * @param context
     * @param informTarget
     * @param targetId
     */
    public static void startInformActivity(Context context, int informTarget, String targetId) {
        // Null ids are skipped; a non-numeric id throws NumberFormatException from Long.valueOf.
        if (targetId != null) {
            startInformActivity(context, informTarget, Long.valueOf(targetId));
        }
    }

    /**
     * 进入搜索页面
     *
     * @param context
     */
    public static void startSearchActivity(Context context) {
        // The RN setting only chooses the activity class; both get the same search URL and the
        // flag that hides the web view title. The setting defaults to true until a fetched value
        // is stored, so SearchActivity is used by default.
        boolean isUseRN = PRRNManager.getInstance().isUseRN();
        Intent intent;
        if (isUseRN){
            intent = new Intent(context, SearchActivity.class);
        }else{
            intent = new Intent(context, WebViewActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putString("key_url", "http://app.example/search/new");
        bundle.putBoolean("hidden_WebView_title", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * 从动态详单跳转到各页面
     *
     * @param context
     * @param actionUrl
     */
    public static void startFromDynamicInfo(Context context, String actionUrl) {
        // The URL is first extracted from the action text; nothing happens when none is found or
        // it has no scheme, which also keeps a null scheme out of ParseUrlAction's String switch.
        String url = HtmlParseUtil.getURL(actionUrl);
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(HtmlParseUtil.getScheme(url))) {
            ParseUrlAction(context, url);
        }
    }

    /**
     * 解析url地址, 分发跳转动作
     *
     * @param context
     * @param actionurl
     */
    public static void ParseUrlAction(Context context, String actionurl) {
        // A String switch throws NullPointerException on null, so callers must pass a URL that has
        // a scheme; schemes other than prpr, http and https are silently ignored.
        String scheme = HtmlParseUtil.getScheme(actionurl);
        switch (scheme) {
            case "prpr":
                String path = HtmlParseUtil.getPath(actionurl);
                String id = HtmlParseUtil.getId(actionurl);
                int pathType;
                // The path is first mapped to a code: 0 user, 1 tag, 2 food, -1 for anything else,
                // which matches no case below and does nothing.
                switch (path) {
                    case "user":
                        pathType = 0;
                        break;
                    case "tag":
                        pathType = 1;
                        break;
                    case "food":
                        pathType = 2;
                        break;
                    default:
                        pathType = -1;
                        break;
                }
                switch (pathType) {
                    case 0:
                        // Long.parseLong throws on a null or non-numeric id. Example: a user path
                        // with id 1001 opens user 1001, or the personal page when 1001 is the
                        // cached user's id.
                        startUserInfo(context, Long.parseLong(id));
                        break;
                    case 1:
                        // Both tag and food read a type from the URL; for tags it chooses the
                        // page, for food it is passed on but startVideo does not use it.
                        int tagtype = HtmlParseUtil.parseType(actionurl);
                        startVipTagInfo(context, Long.parseLong(id), tagtype);
                        break;
                    case 2:
                        int videotype = HtmlParseUtil.parseType(actionurl);
                        startVideo(context, Long.parseLong(id), videotype);
                        break;
                }
                break;
            case "http":
            case "https":
                startH5(context, actionurl);
                break;
        }
    }

    /**
     * 根据tagId,获取tag信息然后跳转制定页面
     *
     * @param activity
     * @param tagId
     */
    public static void JumpToTagActivity(final Context activity, final long tagId) {
        // The request runs asynchronously and the callback holds the Context until it answers; the
        // page class and the id sent both come from the response rather than from tagId.
        CommonHttpManager.getInstance().loadTagInfo(tagId, new CommonHttpManager.IJsonObjectParse<TagInfo>() {
            @Override
            public void parseObject(TagInfo tagInfoBean) {
                // A null TagInfo starts nothing and shows no message.
                if (tagInfoBean != null) {
                    Tag tag = tagInfoBean.getTag();
                    Intent intent = new Intent();
                    // Tag mark 1 selects the normal tag page and any other mark the fragment page,
                    // the same split startVipTagInfo makes on tagtype 1.
                    if (tag.getTagMark() == 1) {
                        intent.setClass(activity, NormalTagInfoActivity.class);
                    } else {
                        intent.setClass(activity, TagInfoFragmentActivity.class);
                    }
                    // The tag id in the response is a String and is parsed to a long here; a
                    // non-numeric value throws NumberFormatException inside the callback.
                    intent.putExtra("Key_ID", Long.parseLong(tag.getTagId()));
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The error message is shown as a short toast.
                ToastUtil.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 开启欢迎页
     *
     * @param activity
     */
    public static void startGuideActivity(Activity activity) {
        Intent intent = new Intent(activity, GuideActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 获取通知的意图,并不启动页面,而是返回将要跳转的意图;
     * app未运行时先进入启动页
     *
     * @param context app的上下文
     * @param data    推送消息中的URL数据
     * @return intent   将要跳转页面的意图
     */
    public static Intent getNotificationIntent(Context context, String data) {
        // Every branch below assigns intent before the final putExtra: the not-running case, each
        // prpr path, http or https, and the default all create one.
        Intent intent = null;
        // When the app is not running, the raw link goes to the splash page unparsed, so no id is
        // parsed and no push event is tracked on this path.
        if (!ActivityRecordManager.getInstance().isAppRunning(PrApplication.getAppContext())) {
            intent = new Intent(context, SplashActivity.class);
            intent.putExtra("push_uri_link", data);
        } else {
            String scheme = HtmlParseUtil.getScheme(data);
            // Unlike ParseUrlAction, an unknown scheme is not ignored but falls back to the splash
            // page with the raw link.
            switch (scheme) {
                case "prpr":
                    String path = HtmlParseUtil.getPath(data);
                    String id = HtmlParseUtil.getId(data);
                    switch (path) {
                        case "user":
                            long userId = Long.parseLong(id);
                            // The own-user branch returns early, so its Intent skips the
                            // push_channel extra that every other result gets; neither user branch
                            // tracks a push event.
                            if (IntentUtils.isOwner(userId)) {
                                intent = new Intent(context, MineInfoFragmentActivity.class);
                                intent.putExtra("Key_ID", ObjectCacheManager.getInstance().getLoginBean().getUserId());
                                return intent;
                            } else {
                                intent = new Intent(context, VipInfoFragmentActivity.class);
                                intent.putExtra("Key_ID", userId);
                            }
                            break;
                        case "tag":
                            long tagId = Long.parseLong(id);
                            int tagtype = HtmlParseUtil.parseType(data);
                            intent = new Intent();
                            if (tagtype == 1) {
                                intent.setClass(context, NormalTagInfoActivity.class);
                            } else {
                                intent.setClass(context, TagInfoFragmentActivity.class);
                            }
                            intent.putExtra("Key_ID", tagId);
                            // Receipt of a tag push is tracked with the tag id as a string.
                            PushServiceUtil.trackPushMstEvent("prprPushReceive", "tagID", String.valueOf(tagId));
                            break;

                        case "food":
                            // The parsed type is discarded; the video Intent carries only the id.
                            HtmlParseUtil.parseType(data);
                            long videoId = Long.parseLong(id);
                            intent = new Intent(context, VideoPlayerActivity.class);
                            intent.putExtra("videoId", videoId);
                            PushServiceUtil.trackPushMstEvent("prprPushReceive", "foodID", String.valueOf(videoId));
                            break;
                        default:
                            // An unknown prpr path falls back to the splash page like an unknown scheme.
                            intent = new Intent(context, SplashActivity.class);
                            intent.putExtra("push_uri_link", data);
                            break;
                    }
                    break;
                case "http":
                case "https":
                    intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("key_url", data);
                    break;
                default:
                    intent = new Intent(context, SplashActivity.class);
                    intent.putExtra("push_uri_link", data);
                    break;
            }
        }
        // 标记该页面由推送打开
        intent.putExtra("push_channel", "push_channel");
        return intent;
    }

}
