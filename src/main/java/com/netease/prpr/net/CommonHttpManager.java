/*
 * Sends the app's HTTP API calls through the shared OkHttpUtils client and hands the parsed
 * results back through IJsonObjectParse callbacks. Each public method builds a parameter map,
 * usually adds the login and signature fields with addBaseInfoParams, and picks one of several
 * paths. commonApiHand and commonApiHandMethod lead to commonUrlHandMethod, which unwraps the data
 * field of the envelope into a bean. onlyCommonLoad and onlyCommonLoadWithMethod parse the whole
 * body as an OperationBean. jsonStringApiHand parses a raw JSON body. Every path except the raw
 * download and callback methods checks a shared in-flight map from ObjectCacheManager, so a repeat
 * call with the same key is silently dropped while the first is pending. init must run before any
 * request, because it installs the client.
 */
package com.netease.prpr.net;

import android.content.Context;
import android.util.Log;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.netease.prpr.PrApplication;
import com.netease.prpr.R;
import com.netease.prpr.common.EventBusManager;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.ActualShareUrlBean;
import com.netease.prpr.data.bean.BannerHomeBean;
import com.netease.prpr.data.bean.CircleHomeListBean;
import com.netease.prpr.data.bean.CommonBean;
import com.netease.prpr.data.bean.DanmakuBean;
import com.netease.prpr.data.bean.DanmakuData;
import com.netease.prpr.data.bean.FansFollowBean;
import com.netease.prpr.data.bean.LoginBean;
import com.netease.prpr.data.bean.MessageDetailBean;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.data.bean.PlayMadInfoBean;
import com.netease.prpr.data.bean.RNSettingBean;
import com.netease.prpr.data.bean.SplashImageUrlBean;
import com.netease.prpr.data.bean.UnReadNumBean;
import com.netease.prpr.data.bean.UserCutBean;
import com.netease.prpr.data.bean.UserMadMixBean;
import com.netease.prpr.data.bean.VersionUpdateInfoBean;
import com.netease.prpr.data.bean.businessbean.CommentList;
import com.netease.prpr.data.bean.businessbean.CutsInfo;
import com.netease.prpr.data.bean.businessbean.FeedTagList;
import com.netease.prpr.data.bean.businessbean.GuideList;
import com.netease.prpr.data.bean.businessbean.HomeFollow;
import com.netease.prpr.data.bean.businessbean.SendComment;
import com.netease.prpr.data.bean.businessbean.TagDynamicInfo;
import com.netease.prpr.data.bean.businessbean.TagFansInfo;
import com.netease.prpr.data.bean.businessbean.TagInfo;
import com.netease.prpr.data.bean.businessbean.UserInfo;
import com.netease.prpr.data.bean.businessbean.UserPushSignature;
import com.netease.prpr.data.bean.businessbean.UserSubscriptionInfo;
import com.netease.prpr.data.bean.businessbean.UserWorkInfo;
import com.netease.prpr.data.bean.commonbean.User;
import com.netease.prpr.data.bean.event.UpdateEvent;
import com.netease.prpr.net.builder.OkHttpRequestBuilder;
import com.netease.prpr.net.builder.PostFormBuilder;
import com.netease.prpr.net.callback.Callback;
import com.netease.prpr.net.callback.FileCallBack;
import com.netease.prpr.net.callback.GenericsCallback;
import com.netease.prpr.net.callback.IGenericsSerializator;
import com.netease.prpr.net.callback.StringCallback;
import com.netease.prpr.net.log.LoggerInterceptor;
import com.netease.prpr.utils.CommonUtil;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonHttpManager {


    private static final String TAG = "CommonHttpManager";

    /**
     * Created on the first getInstance call and replaced by reset. The manager has no other
     * instance fields, so every request goes through the static OkHttpUtils client that init
     * installs.
     */
    private static CommonHttpManager mInstance = null;


    /**
     * The system property prpr.server (the base URL of a server on this machine) points every server URL
     * below at that one host; unset, the given hosts stay.
     */
    private static final String SERVER = System.getProperty("prpr.server");
    /**
     * Prefix joined directly to every relative path constant below. With prpr.server set to a base
     * that ends in '/', Host becomes that base plus "api/", so a base without the trailing slash
     * would run straight into "api/".
     */
    public static final String Host = SERVER == null ? "https://service.example/api/" : SERVER + "api/";
    public static final String WebHost = "http://service.example/";

    public static final boolean USE_NEW_API = true;

    public static final String BANNER_V3 = "banner/v3";//Banner
    public static final String TAG_V3_RECOMMEND_CHANNEL = "tag/v3/recommend/channel";//推荐频道
    /**
     * The %1$s templates are filled by String.format with a numeric id: TAG_INFO_V3 with tagId 42
     * becomes "tag/v3/42/info", which is then joined to Host.
     */
    public static final String TAG_INFO_V3 = "tag/v3/%1$s/info";
    public static final String TAG_GET_WORKS_BY_TYPE_V3 = "tag/v3/%1$s/food";//圈子动态食物列表
    public static final String TAG_RECENT_EVENTS_V3 = "tag/v3/%1$s/recentEvents";//圈子动态动态列表
    public static final String GET_SUBSCRIBE_TAGS_V3 = "user/v3/%1$s/subscribe";//用户订阅的列表v3
    public static final String RECENT_WORKS_V3 = "user/v3/%1$s/feed";
    public static final String PUSH_SIGNATURE = "user/v3/%1$s/push/signature";//用户签名
    public static final String COLLECT_VIDEO_V3 = "user/v3/%1$s/collect";//收藏列表
    public static final String AUTHOR_FANSLIST_V3 = "user/v3/%1$s/fans";//获取作者的粉丝列表
    public static final String AUTHOR_FOLLOWLIST_V3 = "user/v3/%1$s/follow";//获取作者的关注列表
    public static final String GET_WORKS_BY_TYPE_V3 = "user/v3/%1$s/food";//获取用户的作品
    /**
     * doFollow and doUnFollow format this path with followId + "". The same formatted string also
     * serves as their in-flight key, so a follow and an unfollow of the same user block each
     * other.
     */
    public static final String FOLLOW_V3 = "follow/v3/%1$s";
    /**
     * The trailing slash lets doSubscribeV3 append the tag id directly, giving "subscribe/v3/42"
     * for tag 42.
     */
    public static final String SUBSCRIBE_V3 = "subscribe/v3/";//关注订阅
    public static final String MODIFY_USER_INFO_V3 = "user/v3/info";//修改用户信息
    public static final String USER_INFO_V3 = "/user/v3/%1$s/info";//获取用户信息
    /**
     * getWorkVideoInfo appends the video id and "/info", so video 7 is requested at Host +
     * "works/v4/7/info".
     */
    public static final String WORKS_V4_INFO = "works/v4/";//作品信息v4
    public static final String TAG_FANSLIST = "tag/fansList";//圈子订阅列表
    public static final String PUSH_NOTIFY = "tag/v3/%1$s/notify";//订阅推送
    public static final String GET_WORKS_INFO = "works/getWorksInfo";

    public static final String ACCESSTOKEN = "login/accessToken";//登录
    /**
     * An absolute URL that is never joined to Host. With prpr.server set, it points at that
     * server's "special/option" with no "api/" segment.
     */
    public static final String RN_SETTING = (SERVER == null ? "https://portal.example/" : SERVER) + "special/option";//获取Setting的rn页面
    /**
     * Also absolute and not under "api/". getSplashImageUrl adds "?" and the current millisecond
     * time to it before every fetch.
     */
    public static final String SPLASH_IMAGE_URL = (SERVER == null ? "http://service.example/" : SERVER) + "special/003500R4/prprandroidbootv2.js";

    public static final String USER_INFO = "user/v2/userInfo.do";//获取用户信息
    public static final String USER_RECENT_WORKS = "user/v2/recentWorks.do";
    public static final String FOLLOW_WORKS = "home/v2/followWorks.do";
    public static final String SUBSCRIBE_LIST = "home/v2/subscribeList.do";
    public static final String TAG_INFO_V2 = "tag/v2/tagInfo";//获取标签信息
    public static final String TAG_RECENT_EVENTS_V2 = "tag/v2/recentEvents";//获取标签的最近事件
    public static final String TAG_GET_WORKS_BY_TYPE_V2 = "tag/v2/getWorksByType";
    public static final String AUTHOR_INFO = "author/v2/authorInfo.do";//作者信息
    public static final String COLLECT_VIDEO = "author/v2/collectVideos.do";//收藏
    public static final String USER_COLLECT_VIDEO = "user/v2/collectVideos.do";//收藏
    public static final String FOLLOW = "author/collect.do";
    public static final String FOLLOW_V2 = "author/v2/follow";
    public static final String RECENT_WORKS = "author/v2/recentWorks.do";//最近更新
    public static final String SUBSCRIBE = "author/subscribe.do";//订阅
    public static final String UNLICK = "author/unLick.do";//取消喜欢
    public static final String UN_SUBSCRIBE = "author/unSubscribe.do";//取消订阅
    public static final String LICK = "author/lick.do";//喜欢
    public static final String LICK_V2 = "author/v2/lick";//喜欢
    public static final String COLLECT = "author/collect.do";//收藏
    public static final String COLLECT_V2 = "author/v2/collect";//收藏
    public static final String UN_COLLECT = "author/unCollect.do";//取消收藏
    public static final String INFORM = "author/inform.do";//举报
    public static final String UPLOAD = "/upload";//上传文件
    public static final String MODIFY_AVATAR = "/user/modifyAvatar.do";//修改头像地址
    public static final String MODIFY_NICK_AVATAR = "/user/modifyNick.do";//修改用户名
    public static final String MODIFY_BG_AVATAR = "/user/modifyBackgroundImage.do";//修改背景大图

    /**
     * These list, search and report URLs are complete addresses. Unlike the relative paths above,
     * they do not follow Host or prpr.server.
     */
    public static final String URL_CUT = "http://service.example/list/video";//视频
    public static final String URL_MAD = "http://service.example/list/mad";
    public static final String URL_ALL_TAG = "http://service.example/list/tag";//全部
    public static final String URL_MIX = "http://service.example/list/mix";
    public static final String URL_SEARCH = "http://service.example/search/new";//搜索
    public static final String URL_INFORM = "http://service.example/report/";

    public static final String FOCUS_VIDEO_DO = "home/focusVideo.do";//热门视频焦点图
    public static final String RECOMMEND_TAG_FIND_DO = "home/recommendTagFind.do";//推荐圈子
    public static final String RECOMMEND_VIDEO_DO = "home/v2/recommendVideo.do";//推荐视频
    public static final String RECOMMEND_TAG_FIND_DO_V2 = "home/v2/recommendTagFind.do";
    public static final String RECOMMEND_TAG_SUBSCRIBE_DO = "home/recommendTagSubscribe.do";//推荐圈子

    public static final String MESSAGE_GETUNREADNUM = "message/getUnreadNum";//未读消息
    public static final String MESSAGE_GETALLUNREADNUM = "message/getAllUnreadNum";//未读消息
    public static final String MESSAGE_GETMESSAGE_DETAIL = "message/v2/getMsgDetail";//消息列表
    /**
     * Ends in an open query parameter: getVersionUpdateInfo appends the channel string as given,
     * without encoding.
     */
    public static final String SPLASH_VERSION_UPDATE_INFO = "tools/androidUpdate?channel=";//版本更新
    public static final String GET_SHARE_URL = "tools/share";//获取分享地址

    /**
     * One path for two operations. doSendDanmaku POSTs to it and getBulletBroadcastHistory GETs
     * from it, and only the HTTP method tells them apart.
     */
    public static final String WORKS_BARRAGE = "works/barrage";//弹幕
    public static final String FEED_TAG_LIST = "tag/v4/subscribeTags";//首页数据
    public static final String FEED_TAG_SUBSCRIBE = "tag/v3/subscribe";//关注API
    public static final String GUIDE = "tag/v3/recommend/guide";//引导关注

    public static final String GET_SUBSCRIBE_TAGS = "author/getSubscribeTags.do";//用户订阅的列表
    public static final String GET_SUBSCRIBE_TAGS_V2 = "author/v2/getSubscribeTags.do";//用户订阅的列表
    public static final String USER_GET_SUBSCRIBE_TAGS = "user/v2/getSubscribeTags.do";//用户订阅的标签列表
    public static final String TAG_RECENT_EVENTS = "tag/recentEvents.do";//圈子动态
    public static final String GET_WORKS_BY_TYPE = "author/getWorksByType.do";//作者的作品动态
    public static final String USER_GET_WORKS_BY_TYPE = "user/v2/getWorksByType.do";//作者的作品动态
    public static final String GET_WORKS_BY_TYPE_V2 = "author/v2/getWorksByType.do";//作者的作品动态
    /**
     * COMMENT_LIST and DO_COMMENT share this path. getCommentList reads with GET and postComment
     * writes with POST.
     */
    public static final String COMMENT_LIST = "works/comment";//评论列表
    public static final String DO_COMMENT = "works/comment";//发布评论
    /**
     * putCommentApprove sends PUT and deleteUnCommentApprove sends DELETE to this same path. Both
     * carry commentId as a parameter.
     */
    public static final String COMMENT_APPROVE = "works/approve";
    public static final String TAG_INFO = "tag/tagInfo.do";//圈子的基本信息


    public static final String TAG_GET_WORKS_BY_TYPE = "tag/getWorksByType";//圈子的动态
    public static final String TAG_GET_VIDEO_BY_TYPE = "tag/getVideosByType";//圈子的视频
    public static final String TAG_GET_VIDEO_BY_TYPE_V2 = "tag/v2/getVideosByType";//圈子的视频

    public static final String UN_FOLLOW = "author/v2/unFollow.do";//取消关注


    public static final String GET_CUT_INFO = "works/getCutInfo.do";//获取视频信息常规接口
    public static final String GET_CUT_INFO_V2 = "works/v2/getCutInfo";//获取视频信息常规接口


    private CommonHttpManager() {
    }

    /**
     * Lazily creates the single manager on first use. Requests fail unless init has installed a
     * client before them.
     */
    public static CommonHttpManager getInstance() {
        if (null == mInstance) {
            mInstance = new CommonHttpManager();
        }
        return mInstance;
    }

    /**
     * Builds one OkHttpClient with 10-second connect and read timeouts, a logging interceptor and
     * a cookie jar, then installs it as the client that every OkHttpUtils builder in this class
     * uses.
     */
    public synchronized void init(Context context) {
        // Cookies are held in a SetCookieCache in memory and persisted through SharedPreferences
        // for the given context, so they survive an app restart.
        ClearableCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor("TAG"))
                .cookieJar(cookieJar)
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }


    /**
     * Releases the current OkHttpUtils client before building a fresh manager and client. Any
     * reference to the old instance keeps working, because requests only use the static
     * OkHttpUtils state.
     */
    public synchronized void reset(Context context) {
        OkHttpUtils.release();
        mInstance = new CommonHttpManager();
        mInstance.init(context);
    }

    /**
     * Adds the fields the server uses to identify and sign a request, writing into the caller's
     * map. timeStamp and random are always set. userId and encryptToken are set only when
     * ObjectCacheManager holds a LoginBean with those values. put replaces existing keys, so a
     * userId the caller added earlier is overwritten when a login exists. Keys added after this
     * call override these fields.
     */
    public void addBaseInfoParams(Map<String, String> params) {
        String timeTamp = System.currentTimeMillis() + "";
        // nextInt(9998) gives 0..9997, so salt always lies in 1..9998 and never 0.
        int salt = new Random().nextInt(9998) + 1;
        String random = String.valueOf(salt);

        String userId = null;
        String encryptToken = null;
        LoginBean loginBean = ObjectCacheManager.getInstance().getLoginBean();
        if (loginBean != null) {
            userId = loginBean.getUserId();
            encryptToken = loginBean.getToken();
        }
        if (userId != null) {
            params.put("userId", userId);
        }
        params.put("timeStamp", timeTamp);
        params.put("random", random);
        if (encryptToken != null) {
            // The stored token is never sent as is. It goes through CommonUtil.encryptPrPrMD5
            // together with the exact timeStamp and random strings placed in the map, so the three
            // values sent always belong to the same call.
            String tempToken = CommonUtil.encryptPrPrMD5(encryptToken, timeTamp, random);
            params.put("encryptToken", tempToken);
        }
    }

    /**
     * Plain GET of the banner path; the data field of the response is mapped into BannerHomeBean.
     */
    public void getBannerData(final IJsonObjectParse<BannerHomeBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        commonApiHand(BANNER_V3, params, BannerHomeBean.class, jsonObjectParse);
    }

    public void getRecommendChannel(final IJsonObjectParse<CircleHomeListBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        // This fixed userId stays only when no logged-in userId exists, because addBaseInfoParams
        // runs next and replaces it otherwise.
        params.put("userId","15432");
        addBaseInfoParams(params);
        commonApiHand(TAG_V3_RECOMMEND_CHANNEL, params, CircleHomeListBean.class, jsonObjectParse);
    }

    /**
     * Toggles a tag subscription on the v3 path. The HTTP method and the success message both
     * depend on isSubscribe.
     */
    public void doSubscribeV3(final long tagId, final boolean isSubscribe, final IJsonObjectParse<CommonBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        // Wraps the caller's callback. When the server reports status 1, it swaps msg for a
        // localized string matching the action just taken, then always passes the object on, null
        // included.
        IJsonObjectParse<CommonBean> commonBeanIJsonObjectParse = new IJsonObjectParse<CommonBean>() {
            @Override
            public void parseObject(CommonBean object) {
                if (object != null) {
                    if (object.getStatus() == 1) {
                        if (isSubscribe) {
                            object.setMsg(PrApplication.getAppContext().getString(R.string.msg_un_sub));
                        } else {
                            object.setMsg(PrApplication.getAppContext().getString(R.string.msg_sub));
                        }
                    }
                }
                jsonObjectParse.parseObject(object);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                jsonObjectParse.onError(call, e, id);
            }
        };
        // isSubscribe is the tag's current state, as the circle list passes it: a subscribed tag
        // is unsubscribed.
        if (isSubscribe) {
            // DELETE and PUT go to the same URL, Host + "subscribe/v3/" + tagId. Because the
            // in-flight key is class name plus URL, a subscribe and an unsubscribe of one tag
            // cannot overlap.
            commonApiHandMethod(Method.DELETE, SUBSCRIBE_V3 + tagId, params, CommonBean.class, commonBeanIJsonObjectParse);
        } else {
            commonApiHandMethod(Method.PUT, SUBSCRIBE_V3 + tagId, params, CommonBean.class, commonBeanIJsonObjectParse);
        }
    }

    /**
     * GET of cut info by cutId. The id travels as a query parameter, not in the path, so it is not
     * part of the in-flight key.
     */
    public void loadPlayCutInfo(long cutId, final IJsonObjectParse<CutsInfo> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("cutId", cutId + "");
        commonApiHand(GET_CUT_INFO_V2, params, CutsInfo.class, jsonObjectParse);
    }

    /**
     * Loads video info on the v4 path. On a non-null result it posts a PLAY_NUM UpdateEvent
     * carrying the id as a string.
     */
    public void getWorkVideoInfo(final long videoId, final IJsonObjectParse<PlayMadInfoBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        IJsonObjectParse<PlayMadInfoBean> playMadInfoBeanIJsonObjectParse = new IJsonObjectParse<PlayMadInfoBean>() {
            @Override
            public void parseObject(PlayMadInfoBean object) {
                // The caller receives the bean before the event is posted, so listeners of
                // PLAY_NUM run after the caller's own handling.
                jsonObjectParse.parseObject(object);
                if (object != null) {
                    UpdateEvent updateEvent = new UpdateEvent(UpdateEvent.UpdateType.PLAY_NUM);
                    updateEvent.setData(videoId + "");
                    EventBusManager.getInstance().post(updateEvent);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                jsonObjectParse.onError(call, e, id);
            }
        };
        commonApiHand(WORKS_V4_INFO + videoId + "/info", params, PlayMadInfoBean.class, playMadInfoBeanIJsonObjectParse);
    }

    /**
     * Fetches the logged-in user's collected cuts with videoType fixed to "2", parsed as
     * UserCutBean. loadMineCollectVideo uses the same path with a caller-chosen type.
     */
    public void loadMineCollectCutVideo(int pageNo, final IJsonObjectParse<UserCutBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("pageNo", pageNo + "");
        params.put("videoType", "2");
        commonApiHand(USER_COLLECT_VIDEO, params, UserCutBean.class, jsonObjectParse);
    }

    /**
     * Same path as loadMineCollectCutVideo, but the data is parsed as UserMadMixBean. The
     * in-flight keys therefore differ, and the two can run at the same time.
     */
    public void loadMineCollectVideo(int videoType, int pageNo, final IJsonObjectParse<UserMadMixBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("pageNo", pageNo + "");
        params.put("videoType", videoType + "");
        commonApiHand(USER_COLLECT_VIDEO, params, UserMadMixBean.class, jsonObjectParse);
    }

    /**
     * Loads the home feed page by cursor. browseTime and cursor are passed through unchanged.
     */
    public void loadFeedList(long browseTime, long cursor, int pageSize, final IJsonObjectParse<FeedTagList> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("cursor", cursor + "");
        // A pageSize of 0 means the default, so 0 sends "20" while 15 sends "15".
        params.put("pageSize", (pageSize == 0 ? 20 : pageSize) + "");
        params.put("browseTime", (browseTime) + "");
        commonApiHand(FEED_TAG_LIST, params, FeedTagList.class, jsonObjectParse);
    }

    public void loadGuide(final IJsonObjectParse<GuideList> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        commonApiHand(GUIDE, params, GuideList.class, jsonObjectParse);
    }

    /**
     * Old v2 collect path for another user's cuts, with videoType fixed to "2".
     */
    public void loadCollectCutVideo(long targetUserId, int pageNo, final IJsonObjectParse<UserCutBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("targetUserId", targetUserId + "");
        params.put("pageNo", pageNo + "");
        params.put("videoType", "2");
        commonApiHand(COLLECT_VIDEO, params, UserCutBean.class, jsonObjectParse);
    }

    /**
     * targetUserId goes both into the formatted path and into the query. Only the path part
     * distinguishes in-flight keys, so pages of one user's list cannot load in parallel.
     */
    public void loadCollectVideo(long targetUserId, int videoType, int pageNo, final IJsonObjectParse<UserMadMixBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("targetUserId", targetUserId + "");
        params.put("pageNo", pageNo + "");
        params.put("videoType", videoType + "");
        commonApiHand(String.format(COLLECT_VIDEO_V3, targetUserId), params, UserMadMixBean.class, jsonObjectParse);
    }

    /**
     * Same path as loadCollectVideo without videoType, parsed as UserWorkInfo instead. The
     * different class gives it a separate in-flight key.
     */
    public void loadCollectVideoV3(long targetUserId, int pageNo, final IJsonObjectParse<UserWorkInfo> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("targetUserId", targetUserId + "");
        params.put("pageNo", pageNo + "");
        commonApiHand(String.format(COLLECT_VIDEO_V3, targetUserId), params, UserWorkInfo.class, jsonObjectParse);
    }

    /**
     * Subscribed tags of a user on the v3 path, one page per call.
     */
    public void loadSubScribeTagsV3(long targetUserId, int pageNo, final IJsonObjectParse<UserSubscriptionInfo> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("targetUserId", targetUserId + "");
        params.put("pageNo", pageNo + "");
        commonApiHand(String.format(GET_SUBSCRIBE_TAGS_V3, targetUserId), params, UserSubscriptionInfo.class, jsonObjectParse);
    }

    /**
     * Works of a user on the v3 food path. orderType and pageNo are sent as query values.
     */
    public void loadWorksByTypeV3(long targetUserId, int orderType, int pageNo, final IJsonObjectParse<UserWorkInfo> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("targetUserId", targetUserId + "");
        params.put("pageNo", pageNo + "");
        params.put("orderType", orderType + "");
        commonApiHand(String.format(GET_WORKS_BY_TYPE_V3, targetUserId), params, UserWorkInfo.class, jsonObjectParse);
    }

    /**
     * Feed of a user's recent works on the v3 path, parsed as HomeFollow.
     */
    public void loadRecentWorks(long targetUserId, int pageNo, final IJsonObjectParse<HomeFollow> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("targetUserId", targetUserId + "");
        params.put("pageNo", pageNo + "");
        commonApiHand(String.format(RECENT_WORKS_V3, targetUserId), params, HomeFollow.class, jsonObjectParse);
    }

    /**
     * Tag details on the v3 path. tagId is both in the path and repeated as a query parameter.
     */
    public void loadTagInfo(long tagId, final IJsonObjectParse<TagInfo> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("tagId", tagId + "");
        commonApiHand(String.format(TAG_INFO_V3, tagId), params, TagInfo.class, jsonObjectParse);
    }

    /**
     * A tag's works filtered by videoType and ordered by orderType, one page per call.
     */
    public void loadTagWorksByType(long tagId, int videoType, int orderType, int pageNo, final IJsonObjectParse<UserWorkInfo> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("tagId", tagId + "");
        params.put("pageNo", pageNo + "");
        params.put("orderType", orderType + "");
        params.put("videoType", videoType + "");
        commonApiHand(String.format(TAG_GET_WORKS_BY_TYPE_V3, tagId), params, UserWorkInfo.class, jsonObjectParse);
    }

    /**
     * This request is built without addBaseInfoParams, so it carries no userId, timeStamp, random
     * or encryptToken, only tagId and pageNo.
     */
    public void loadTagDynamic(long tagId, int pageNo, final IJsonObjectParse<TagDynamicInfo> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tagId", tagId + "");
        params.put("pageNo", pageNo + "");
        commonApiHand(String.format(TAG_RECENT_EVENTS_V3, tagId), params, TagDynamicInfo.class, jsonObjectParse);
    }

    /**
     * Requests a UserInfo but hands the caller only its User. The in-flight key uses UserInfo's
     * class name, not User's.
     */
    public void loadUserInfo(long targetUserId, final IJsonObjectParse<User> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        IJsonObjectParse<UserInfo> userInfoParse = new IJsonObjectParse<UserInfo>() {
            @Override
            public void parseObject(UserInfo object) {
                // A null body or a missing data field arrives as null and is passed on as null
                // rather than dereferenced.
                jsonObjectParse.parseObject(object == null ? null : object.getUser());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                jsonObjectParse.onError(call, e, id);
            }
        };
        commonApiHand(String.format(USER_INFO_V3, targetUserId), params, UserInfo.class, userInfoParse);
    }

    /**
     * Fetches the settings bean from an absolute URL, bypassing Host and the in-flight map. No
     * login fields are sent, and concurrent calls are not merged.
     */
    public void loadRNSetting(final IJsonObjectParse<RNSettingBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        // Appending the current millisecond time makes every request URL distinct, for example
        // "?1700000000000".
        String canonicalUrl = RN_SETTING + "?" + System.currentTimeMillis();
        OkHttpRequestBuilder requestBuilder =
                getRequestBuilderWithMethod(Method.GET, params);
        // The whole body is mapped into RNSettingBean by JsonGenericsSerializator, with no
        // unwrapping of a data field.
        requestBuilder.url(canonicalUrl).id(100).build().execute(new GenericsCallback<RNSettingBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                jsonObjectParse.onError(call, e, id);
            }

            @Override
            public void onResponse(RNSettingBean response, int id) {
                jsonObjectParse.parseObject(response);
            }
        });
    }

    /**
     * Sends a GET to the given URL and passes the caller's raw Callback straight through, with no
     * parameters, no parsing and no in-flight check.
     */
    public void weixinLogin(String url, Callback callback) {
        OkHttpUtils.get().url(url).build().execute(callback);
    }

    /**
     * Posts one danmaku line for a food item. On a non-null result it posts an UP_NUM UpdateEvent
     * before the caller sees the bean.
     */
    public void doSendDanmaku(final long foodId, final String content, final long triggerTime, final int type, final String style, final IJsonObjectParse<DanmakuBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        params.put("foodId", foodId + "");
        params.put("content", content);
        params.put("triggerTime", triggerTime + "");
        params.put("type", type + "");
        params.put("style", style);
        // Called after the danmaku fields are set. Its keys do not clash with them, so the order
        // changes nothing here.
        addBaseInfoParams(params);
        IJsonObjectParse<DanmakuBean> danmakuBeanIJsonObjectParse = new IJsonObjectParse<DanmakuBean>() {
            @Override
            public void parseObject(DanmakuBean object) {
                if (object != null) {
                    UpdateEvent updateEvent = new UpdateEvent(UpdateEvent.UpdateType.UP_NUM);
                    updateEvent.setData(foodId + "");
                    EventBusManager.getInstance().post(updateEvent);
                }
                jsonObjectParse.parseObject(object);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                jsonObjectParse.onError(call, e, id);
            }
        };
        commonApiHandMethod(Method.POST, WORKS_BARRAGE, params, DanmakuBean.class, danmakuBeanIJsonObjectParse);
    }

    /**
     * Reads the stored danmaku for a food item with GET on the same path that doSendDanmaku POSTs
     * to.
     */
    public void getBulletBroadcastHistory(final long foodId, final IJsonObjectParse<DanmakuData> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        params.put("foodId", foodId + "");
        addBaseInfoParams(params);
        commonApiHand(WORKS_BARRAGE, params, DanmakuData.class, jsonObjectParse);
    }

    /**
     * POSTs the chosen feed tags as one comma-separated string. tags must not be null, because its
     * size is read first.
     */
    public void putFeedTag(List<String> tags, final IJsonObjectParse<CommonBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        StringBuffer sb = new StringBuffer();
        // Walks the list from the end, so ["a","b","c"] is sent as "c,b,a". An empty list sends an
        // empty string, and one element gets no comma.
        for (int i = tags.size() - 1; i >= 0; i--) {
            sb.append(tags.get(i));
            if (i != 0) {
                sb.append(',');
            }
        }
        params.put("tags", sb.toString());
        commonApiHandMethod(Method.POST, FEED_TAG_SUBSCRIBE, params, CommonBean.class, jsonObjectParse);
    }

    /**
     * Posts a comment on a food item. -1 is the marker for "not set" in replyTo and forward.
     */
    public void postComment(final long foodId, final String content, final long replyTo, final long forward, final IJsonObjectParse<SendComment> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("foodId", foodId + "");
        params.put("content", content + "");
        // With replyTo -1 the key is left out of the request entirely, rather than sent as "-1".
        if (replyTo != -1) {
            params.put("replyTo", replyTo + "");
        }
        if (forward != -1) {
            params.put("forward", forward + "");
        }
        commonApiHandMethod(Method.POST, DO_COMMENT, params, SendComment.class, jsonObjectParse);
    }

    /**
     * A top-level comment: both replyTo and forward are passed as -1, so neither key is sent.
     */
    public void postComment(final long food, final String content, final IJsonObjectParse<SendComment> jsonObjectParse) {
        postComment(food, content, -1, -1, jsonObjectParse);
    }

    /**
     * PUT on the approve path marks the comment approved. The result is a bare CommonBean, since
     * that class accepts an empty data field.
     */
    public void putCommentApprove(String commentId, final IJsonObjectParse<CommonBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);

        params.put("commentId", commentId + "");
        commonApiHandMethod(Method.PUT, COMMENT_APPROVE, params, CommonBean.class, jsonObjectParse);
    }

    /**
     * DELETE on the same path and with the same key shape as putCommentApprove, so an approve and
     * a withdraw of any comment exclude each other while one is pending.
     */
    public void deleteUnCommentApprove(String commentId, final IJsonObjectParse<CommonBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);

        params.put("commentId", commentId + "");

        commonApiHandMethod(Method.DELETE, COMMENT_APPROVE, params, CommonBean.class, jsonObjectParse);
    }

    /**
     * Exchanges a third-party id and token for a LoginBean. It skips addBaseInfoParams, because
     * the login fields it would add come from the LoginBean this call produces.
     */
    public void doLogin(final String id, final String token, final String nick, final String avatar, final IJsonObjectParse<LoginBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "token");
        params.put("platform", "2");
        params.put("id", id + "");
        params.put("token", token + "");
        if (nick != null) {
            params.put("nick", nick);
        }
        if (avatar != null) {
            params.put("avatar", avatar);
        }
        final String key = ACCESSTOKEN;
        Map<String, Boolean> isLoadingMap = ObjectCacheManager.getInstance().getIsLoadingMap();
        Boolean isLoading = isLoadingMap.get(key);
        // The in-flight key is the constant path, so while one login is pending a second call is
        // dropped and its callback is never called.
        if (isLoading == null || !isLoading) {
            isLoadingMap.put(key, true);
            String canonicalUrl = Host + ACCESSTOKEN;

            // The response is parsed whole into LoginBean by JsonGenericsSerializator, not
            // unwrapped from a data field as commonUrlHandMethod does.
            OkHttpUtils.get().url(canonicalUrl).params(params).id(100).build()
                    .execute(new GenericsCallback<LoginBean>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            jsonObjectParse.onError(call, e, id);
                            // Cleared only after the caller's onError returns, so a retry started
                            // inside that onError still finds the flag set and is skipped.
                            // onResponse clears the flag before calling the caller.
                            isLoadingMap.put(key, false);
                        }

                        @Override
                        public void onResponse(LoginBean response, int id) {
                            Logger.d(response);
                            isLoadingMap.put(key, false);
                            jsonObjectParse.parseObject(response);
                        }
                    });
        }
    }

    /**
     * Reports a target through the old GET path with platform "2". The constant path is the
     * in-flight key, so only one report runs at a time.
     */
    public void doInform(long targetId, int informTarget, int informType, final IJsonObjectParse<OperationBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);

        params.put("targetId", targetId + "");
        params.put("informTarget", informTarget + "");
        params.put("informType", informType + "");
        params.put("platform", "2");
        onlyCommonLoad(Method.GET, INFORM, params, INFORM, jsonObjectParse);
    }

    /**
     * PUT on Host + "follow/v3/<id>". Because the key includes the id, follows of different users
     * may run together.
     */
    public void doFollow(final long followId, final IJsonObjectParse<OperationBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("followId", followId + "");

        onlyCommonLoadWithMethod(Method.PUT, String.format(FOLLOW_V3, followId + ""), params, String.format(FOLLOW_V3, followId + ""), jsonObjectParse);
    }

    /**
     * DELETE on the same URL and key as doFollow, so following and unfollowing one user exclude
     * each other while pending.
     */
    public void doUnFollow(final long followId, final IJsonObjectParse<OperationBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("followId", followId + "");
        onlyCommonLoadWithMethod(Method.DELETE, String.format(FOLLOW_V3, followId + ""), params, String.format(FOLLOW_V3, followId + ""), jsonObjectParse);
    }

    /**
     * PUT on LICK_V2. On status 1 it posts a LICK UpdateEvent with the video id and replaces msg
     * before the caller sees the object.
     */
    public void doLick(final long videoId, final IJsonObjectParse<OperationBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("videoId", videoId + "");
        IJsonObjectParse<OperationBean> operationBeanIJsonObjectParse = new IJsonObjectParse<OperationBean>() {
            @Override
            public void parseObject(OperationBean object) {
                if (object != null) {
                    if (object.getStatus() == 1) {
                        UpdateEvent updateEvent = new UpdateEvent(UpdateEvent.UpdateType.LICK);
                        updateEvent.setData(videoId + "");
                        EventBusManager.getInstance().post(updateEvent);
                        object.setMsg(PrApplication.getAppContext().getString(R.string.msg_lick));
                    }
                }
                jsonObjectParse.parseObject(object);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                jsonObjectParse.onError(call, e, id);
            }
        };
        // The key is the bare path without the video id, so while any like or unlike is pending,
        // every other like or unlike is dropped.
        onlyCommonLoadWithMethod(Method.PUT, LICK_V2, params, LICK_V2, operationBeanIJsonObjectParse);
    }

    /**
     * DELETE on LICK_V2, sharing the key with doLick. On status 1 it posts UNLICK and sets the
     * unlike message.
     */
    public void doUnLick(final long videoId, final IJsonObjectParse<OperationBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("videoId", videoId + "");
        IJsonObjectParse<OperationBean> operationBeanIJsonObjectParse = new IJsonObjectParse<OperationBean>() {
            @Override
            public void parseObject(OperationBean object) {
                if (object != null) {
                    if (object.getStatus() == 1) {
                        UpdateEvent updateEvent = new UpdateEvent(UpdateEvent.UpdateType.UNLICK);
                        updateEvent.setData(videoId + "");
                        EventBusManager.getInstance().post(updateEvent);
                        object.setMsg(PrApplication.getAppContext().getString(R.string.msg_un_lick));
                    }
                }
                jsonObjectParse.parseObject(object);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                jsonObjectParse.onError(call, e, id);
            }
        };
        onlyCommonLoadWithMethod(Method.DELETE, LICK_V2, params, LICK_V2, operationBeanIJsonObjectParse);
    }

    /**
     * PUT on COLLECT_V2 with videoId and videoType. Status 1 gets the save message, and no
     * UpdateEvent is posted.
     */
    public void doCollect(final long videoId, final int videoType, final IJsonObjectParse<OperationBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("videoId", videoId + "");
        params.put("videoType", videoType + "");

        IJsonObjectParse<OperationBean> operationBeanIJsonObjectParse = new IJsonObjectParse<OperationBean>() {
            @Override
            public void parseObject(OperationBean object) {
                if (object != null) {
                    if (object.getStatus() == 1) {
                        object.setMsg(PrApplication.getAppContext().getString(R.string.msg_save));
                    }
                }
                jsonObjectParse.parseObject(object);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                jsonObjectParse.onError(call, e, id);
            }
        };

        // Keyed by the constant path, so only one collect or uncollect can be pending at a time
        // across all videos.
        onlyCommonLoadWithMethod(Method.PUT, COLLECT_V2, params, COLLECT_V2, operationBeanIJsonObjectParse);
    }

    /**
     * DELETE counterpart of doCollect on the same path and key. Status 1 gets the unsave message.
     */
    public void doUnCollect(final long videoId, final int videoType, final IJsonObjectParse<OperationBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("videoId", videoId + "");
        params.put("videoType", videoType + "");

        IJsonObjectParse<OperationBean> operationBeanIJsonObjectParse = new IJsonObjectParse<OperationBean>() {
            @Override
            public void parseObject(OperationBean object) {
                if (object != null) {
                    if (object.getStatus() == 1) {
                        object.setMsg(PrApplication.getAppContext().getString(R.string.msg_un_save));
                    }
                }
                jsonObjectParse.parseObject(object);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                jsonObjectParse.onError(call, e, id);
            }
        };

        onlyCommonLoadWithMethod(Method.DELETE, COLLECT_V2, params, COLLECT_V2, operationBeanIJsonObjectParse);
    }

    /**
     * Subscribes through the old GET endpoint rather than doSubscribeV3. The tag is a query
     * parameter, and the key is the constant path.
     */
    public void doSubscript(final long tagId, final IJsonObjectParse<OperationBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("tagId", tagId + "");

        IJsonObjectParse<OperationBean> operationBeanIJsonObjectParse = new IJsonObjectParse<OperationBean>() {
            @Override
            public void parseObject(OperationBean object) {
                if (object != null) {
                    if (object.getStatus() == 1) {
                        object.setMsg(PrApplication.getAppContext().getString(R.string.msg_sub));
                    }
                }
                jsonObjectParse.parseObject(object);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                jsonObjectParse.onError(call, e, id);
            }
        };

        onlyCommonLoad(Method.GET, SUBSCRIBE, params, SUBSCRIBE, operationBeanIJsonObjectParse);
    }

    /**
     * Unsubscribes through the old GET endpoint. Its key is UN_SUBSCRIBE, separate from
     * doSubscript's, so the two can overlap.
     */
    public void doUnSubscript(final long tagId, final IJsonObjectParse<OperationBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("tagId", tagId + "");

        IJsonObjectParse<OperationBean> operationBeanIJsonObjectParse = new IJsonObjectParse<OperationBean>() {
            @Override
            public void parseObject(OperationBean object) {
                if (object != null) {
                    if (object.getStatus() == 1) {
                        object.setMsg(PrApplication.getAppContext().getString(R.string.msg_un_sub));
                    }
                }
                jsonObjectParse.parseObject(object);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                jsonObjectParse.onError(call, e, id);
            }
        };

        onlyCommonLoad(Method.GET, UN_SUBSCRIBE, params, UN_SUBSCRIBE, operationBeanIJsonObjectParse);
    }

    /**
     * PUT on the tag's notify path turns push on. The formatted path, which holds the tag id, is
     * the key.
     */
    public void doSubscriptPushTagMsg(final long tagId, final IJsonObjectParse<OperationBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        onlyCommonLoad(Method.PUT, String.format(PUSH_NOTIFY, tagId), params, String.format(PUSH_NOTIFY, tagId), jsonObjectParse);
    }

    /**
     * DELETE on the same formatted path and key as doSubscriptPushTagMsg.
     */
    public void doUnSubscriptPushTagMsg(final long tagId, final IJsonObjectParse<OperationBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        onlyCommonLoad(Method.DELETE, String.format(PUSH_NOTIFY, tagId), params, String.format(PUSH_NOTIFY, tagId), jsonObjectParse);
    }

    /**
     * GET of a user's push signature. It is written with commonApiHandMethod and Method.GET, which
     * is the same as commonApiHand.
     */
    public void getUserPushSignature(long targetId, final IJsonObjectParse<UserPushSignature> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        commonApiHandMethod(Method.GET, String.format(PUSH_SIGNATURE, targetId), params, UserPushSignature.class, jsonObjectParse);
    }

    /**
     * Comment page for a food item. pageNo is a query parameter, so two pages of the same list
     * share one in-flight key.
     */
    public void getCommentList(long foodId, int pageNo, final IJsonObjectParse<CommentList> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("foodId", foodId + "");
        params.put("pageNo", pageNo + "");
        commonApiHand(COMMENT_LIST, params, CommentList.class, jsonObjectParse);
    }

    /**
     * Uses the all-unread path, MESSAGE_GETALLUNREADNUM, and parses data as UnReadNumBean.
     */
    public void getUnReadNum(final IJsonObjectParse<UnReadNumBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        commonApiHand(MESSAGE_GETALLUNREADNUM, params, UnReadNumBean.class, jsonObjectParse);
    }

    /**
     * Message list of one type, one page per call, parsed as MessageDetailBean.
     */
    public void getMessageDetail(int type, int pageNo, final IJsonObjectParse<MessageDetailBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("type", type + "");
        params.put("pageNo", pageNo + "");
        commonApiHand(MESSAGE_GETMESSAGE_DETAIL, params, MessageDetailBean.class, jsonObjectParse);
    }

    /**
     * Fans of a user on the v3 path with the id formatted in, so different users have different
     * keys.
     */
    public void getFansListData(long targetUserId, int pageNo, final IJsonObjectParse<FansFollowBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("targetUserId", targetUserId + "");
        params.put("pageNo", pageNo + "");
        commonApiHand(String.format(AUTHOR_FANSLIST_V3, targetUserId), params, FansFollowBean.class, jsonObjectParse);
    }

    /**
     * Subscribers of a tag on a fixed path. tagId and pageNo are both query values, so the key is
     * the same for every tag.
     */
    public void getTagListData(long tagId, int pageNo, final IJsonObjectParse<TagFansInfo> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("tagId", tagId + "");
        params.put("pageNo", pageNo + "");
        commonApiHand(TAG_FANSLIST, params, TagFansInfo.class, jsonObjectParse);
    }

    /**
     * Users followed by the given user, on the v3 path with the id in it.
     */
    public void getFollowListData(long targetUserId, int pageNo, final IJsonObjectParse<FansFollowBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("targetUserId", targetUserId + "");
        params.put("pageNo", pageNo + "");
        commonApiHand(String.format(AUTHOR_FOLLOWLIST_V3, targetUserId), params, FansFollowBean.class, jsonObjectParse);
    }

    /**
     * Sends one write-style request whose whole body is an OperationBean. The caller supplies the
     * in-flight key, and the URL is Host + dir.
     */
    private <T> void onlyCommonLoad(
            Method method,
            final String dir,
            final HashMap<String, String> params,
            final String key,
            final IJsonObjectParse<OperationBean> jsonObjectParse) {
        Map<String, Boolean> isLoadingMap = ObjectCacheManager.getInstance().getIsLoadingMap();
        Boolean isLoading = isLoadingMap.get(key);
        if (isLoading == null || !isLoading) {
            isLoadingMap.put(key, true);
            String canonicalUrl = Host + dir;
            // The caller's method picks the builder, so this helper serves GET, PUT, DELETE and
            // PATCH alike.
            OkHttpRequestBuilder requestBuilder = getRequestBuilderWithMethod(method, params);
            requestBuilder.url(canonicalUrl).id(100).build()
                    .execute(new GenericsCallback<OperationBean>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            // Cleared before the caller's onError runs, so a retry from inside
                            // that callback is accepted.
                            isLoadingMap.put(key, false);
                            // The raw exception is logged, then replaced by a short user-facing
                            // one from buildExceptionMessage, so the caller never sees the
                            // original cause.
                            jsonObjectParse.onError(call, buildExceptionMessage(e), id);
                        }

                        @Override
                        public void onResponse(OperationBean response, int id) {
                            Logger.d(response);
                            isLoadingMap.put(key, false);
                            jsonObjectParse.parseObject(response);
                        }
                    });
        }
    }

    /**
     * Has the same steps as onlyCommonLoad: in-flight key from the caller, URL Host + dir, builder
     * by method, whole-body OperationBean. The flag is cleared before the caller is called on both
     * branches.
     */
    private <T> void onlyCommonLoadWithMethod(
            Method method,
            final String dir,
            final HashMap<String, String> params,
            final String key,
            final IJsonObjectParse<OperationBean> jsonObjectParse) {
        Map<String, Boolean> isLoadingMap = ObjectCacheManager.getInstance().getIsLoadingMap();
        Boolean isLoading = isLoadingMap.get(key);
        if (isLoading == null || !isLoading) {
            isLoadingMap.put(key, true);
            String canonicalUrl = Host + dir;
            OkHttpRequestBuilder requestBuilder = getRequestBuilderWithMethod(method, params);
            requestBuilder.url(canonicalUrl).id(100).build()
                    .execute(new GenericsCallback<OperationBean>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            isLoadingMap.put(key, false);
                            jsonObjectParse.onError(call, buildExceptionMessage(e), id);
                        }

                        @Override
                        public void onResponse(OperationBean response, int id) {
                            Logger.d(response);
                            isLoadingMap.put(key, false);
                            jsonObjectParse.parseObject(response);
                        }
                    });
        }
    }

    /**
     * Maps a failure to a fresh exception carrying a fixed display message. Unknown-host and
     * timeout keep their exception type, so callers can still test with instanceof. Everything
     * else becomes a plain Exception, and the original is not attached as its cause.
     */
    private Exception buildExceptionMessage(Exception e) {
        Exception e1;
        if (e instanceof UnknownHostException) {
            e1 = new UnknownHostException("网络异常");
        } else if (e instanceof SocketTimeoutException) {
            e1 = new SocketTimeoutException("网络超时");
        } else {
            e1 = new Exception("请求失败");
        }
        return e1;
    }

    /**
     * GET shortcut over commonApiHandMethod, used by most read calls.
     */
    private <T> void commonApiHand(
            final String dir,
            final HashMap<String, String> params,
            Class<T> clazz,
            final IJsonObjectParse<T> jsonObjectParse) {

        commonApiHandMethod(Method.GET, dir, params, clazz, jsonObjectParse);
    }

    /**
     * Joins the relative path to Host. dir must not begin with a host of its own.
     */
    private <T> void commonApiHandMethod(
            Method method,
            final String dir,
            final HashMap<String, String> params,
            Class<T> clazz,
            final IJsonObjectParse<T> jsonObjectParse) {

        String fullUrl = Host + dir;

        commonUrlHandMethod(method, fullUrl, params, clazz, jsonObjectParse);
    }

    /**
     * Core path for enveloped responses. It skips the call if one with the same key is pending,
     * sends the request, and maps the envelope's data field into clazz.
     */
    public <T> void commonUrlHandMethod(final Method method, final String fullUrl, final HashMap<String, String> params,
                                        Class<T> clazz, final IJsonObjectParse<T> jsonObjectParse) {
        Map<String, Boolean> isLoadingMap = ObjectCacheManager.getInstance().getIsLoadingMap();
        // The key is class name plus URL, leaving out query parameters. For example, CommentList
        // pages 1 and 2 share Host + "works/comment" as the URL, so page 2 is dropped while page 1
        // is pending.
        final String key = clazz.getName() + fullUrl;
        Boolean isLoading = isLoadingMap.get(key);
        if (isLoading == null || !isLoading) {
            isLoadingMap.put(key, true);
            OkHttpRequestBuilder requestBuilder = getRequestBuilderWithMethod(method, params);
            requestBuilder.url(fullUrl).id(100).build()
                    .execute(new GenericsCallback<CommonBean>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(TAG, "onError: ", e);
                            jsonObjectParse.onError(call, buildExceptionMessage(e), id);
                            // Cleared after the caller's onError, unlike onResponse, which clears
                            // first. A retry from inside onError is therefore skipped here.
                            isLoadingMap.put(key, false);
                        }

                        @Override
                        public void onResponse(CommonBean response, int id) {
                            // Cleared before any parsing, so a Gson failure below cannot leave the
                            // key stuck, and parseObject may start the next request.
                            isLoadingMap.put(key, false);
                            if (response == null) {
                                jsonObjectParse.parseObject(null);
                            } else {
                                JsonElement jsonData = response.getData();
                                if (jsonData == null) {
                                    // With no data field, only callers asking for CommonBean or a
                                    // supertype get the envelope itself: doSubscribeV3 still sees
                                    // status and msg, while a TagInfo caller gets null.
                                    if (clazz.isAssignableFrom(CommonBean.class)) {
                                        // The cast holds because the check above ensures
                                        // CommonBean is assignable to T.
                                        jsonObjectParse.parseObject((T) response);
                                    } else {
                                        jsonObjectParse.parseObject(null);
                                    }
                                } else {
                                    Gson gson = new Gson();
                                    Logger.d(response);
                                    // A new Gson maps just the data element into clazz, ignoring
                                    // status and msg. A status-0 envelope with data still produces
                                    // a bean.
                                    T t = gson.fromJson(jsonData, clazz);
                                    jsonObjectParse.parseObject(t);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Uploads a file as multipart POST with field name "file", type "image" and the login fields.
     * The response is handed back as the whole CommonBean.
     */
    public void upLoadFile(File file, final IJsonObjectParse<CommonBean> iJsonObjectParse) {
        final Map<String, Boolean> isLoadingMap = ObjectCacheManager.getInstance().getIsLoadingMap();
        // The full upload URL is also the in-flight key, so only one upload runs at a time
        // regardless of which file.
        final String key = Host + UPLOAD;
        Boolean isLoading = isLoadingMap.get(key);
        if (isLoading == null || !isLoading) {
            isLoadingMap.put(key, true);
            Map<String, String> params = new HashMap<>();

            addBaseInfoParams(params);
            params.put("type", "image");
            OkHttpUtils.post().url(key).params(params).addFile("file", file.getName(), file).build()
                    .execute(
                            new GenericsCallback<CommonBean>(new JsonGenericsSerializator()) {

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // Unlike the JSON helpers, the raw exception is passed on
                                    // without buildExceptionMessage, and the flag is cleared only
                                    // after the caller returns.
                                    iJsonObjectParse.onError(call, e, id);
                                    isLoadingMap.put(key, false);
                                }

                                @Override
                                public void onResponse(CommonBean response, int id) {
                                    isLoadingMap.put(key, false);
                                    iJsonObjectParse.parseObject(response);
                                }
                            });
        }
    }

    /**
     * PATCH on the user-info path with only the avatar field. The three profile setters share the
     * key MODIFY_USER_INFO_V3, so changing the avatar while a nick change is pending is dropped.
     */
    public void upLoadAvatarUrl(String url, IJsonObjectParse<OperationBean> iJsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("avatar", url);

        onlyCommonLoad(Method.PATCH, MODIFY_USER_INFO_V3, params, MODIFY_USER_INFO_V3, iJsonObjectParse);
    }

    /**
     * Same PATCH as upLoadAvatarUrl but with the background field, sharing its key.
     */
    public void upLoadBgAvatarUrl(String backgroundImg, IJsonObjectParse<OperationBean> iJsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("background", backgroundImg);
        onlyCommonLoad(Method.PATCH, MODIFY_USER_INFO_V3, params, MODIFY_USER_INFO_V3, iJsonObjectParse);
    }

    /**
     * Same PATCH with the nick field, sharing the key with the avatar and background setters.
     */
    public void upLoadNickAvatarUrl(String nick, IJsonObjectParse<OperationBean> iJsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        addBaseInfoParams(params);
        params.put("nick", nick);
        onlyCommonLoad(Method.PATCH, MODIFY_USER_INFO_V3, params, MODIFY_USER_INFO_V3, iJsonObjectParse);
    }

    /**
     * Builds the share URL request without login fields. The body is plain JSON parsed straight
     * into ActualShareUrlBean, with no envelope.
     */
    public void getShareUrl(final int videoType, final String videoId, final IJsonObjectParse<ActualShareUrlBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", videoType + "");
        params.put("videoId", videoId);
        String url = Host + GET_SHARE_URL;
        jsonStringApiHand(url, params, ActualShareUrlBean.class, jsonObjectParse);
    }

    /**
     * Fetches the splash config from its absolute URL, with a millisecond query that makes every
     * URL distinct.
     */
    public void getSplashImageUrl(final IJsonObjectParse<SplashImageUrlBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        String url = SPLASH_IMAGE_URL + "?" + System.currentTimeMillis();
        jsonStringApiHand(url, params, SplashImageUrlBean.class, jsonObjectParse);
    }

    /**
     * The channel text is appended to the query as given, so "abc" requests Host +
     * "tools/androidUpdate?channel=abc".
     */
    public void getVersionUpdateInfo(String channelInfo, final IJsonObjectParse<VersionUpdateInfoBean> jsonObjectParse) {
        HashMap<String, String> params = new HashMap<>();
        String url = Host + SPLASH_VERSION_UPDATE_INFO + channelInfo;
        jsonStringApiHand(url, params, VersionUpdateInfoBean.class, jsonObjectParse);
    }

    /**
     * Raw-JSON variant: it GETs name with params and maps the whole body into clazz with Gson,
     * skipping JsonGenericsSerializator and any envelope.
     */
    private <T> void jsonStringApiHand(
            final String name,
            final HashMap<String, String> params,
            Class<T> clazz,
            final IJsonObjectParse<T> jsonObjectParse) {
        Map<String, Boolean> isLoadingMap = ObjectCacheManager.getInstance().getIsLoadingMap();
        // The key is only the class name, so two calls for the same bean type are merged even if
        // their URLs or parameters differ.
        final String key = clazz.getName();
        Boolean isLoading = isLoadingMap.get(key);
        if (isLoading == null || !isLoading) {
            isLoadingMap.put(key, true);
            OkHttpUtils.get().url(name).params(params).id(100).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    jsonObjectParse.onError(call, buildExceptionMessage(e), id);
                    isLoadingMap.put(key, false);
                }

                @Override
                public void onResponse(String response, int id) {
                    if (response instanceof String) {
                        Logger.d(response);
                        isLoadingMap.put(key, false);
                        Gson gson = new Gson();
                        T t = gson.fromJson(response, clazz);
                        jsonObjectParse.parseObject(t);
                    }
                }
            });
        }
    }

    public void downLoadFile(String url, FileCallBack callback) {
        OkHttpUtils.get().url(url).build().execute(callback);
    }

    /**
     * Callback for this manager's requests. parseObject can receive null when the body or its data
     * is missing. onError receives the request id, which is always 100 here. A request dropped by
     * the in-flight check calls neither method.
     */
    public interface IJsonObjectParse<T> {
        void parseObject(T object);

        void onError(Call call, Exception e, int id);

    }

    /**
     * Turns the enum into the matching OkHttpUtils builder with params attached, and the caller
     * adds the URL. A null method fails every == test and falls to GET, like the last branch.
     */
    public OkHttpRequestBuilder getRequestBuilderWithMethod(Method method, HashMap<String, String> params) {
        OkHttpRequestBuilder requestBuilder;
        if (method == Method.DELETE) {
            requestBuilder = OkHttpUtils.delete().params(params);
        } else if (method == Method.GET) {
            requestBuilder = OkHttpUtils.get().params(params);
        } else if (method == Method.PUT) {
            requestBuilder = OkHttpUtils.put().params(params);
        } else if (method == Method.POST) {
            requestBuilder = OkHttpUtils.post().params(params);
        } else if (method == Method.PATCH) {
            requestBuilder = OkHttpUtils.patch().params(params);
        } else {
            requestBuilder = OkHttpUtils.get().params(params);
        }
        return requestBuilder;
    }

    /**
     * The HTTP verbs that getRequestBuilderWithMethod can map to a builder.
     */
    public enum Method {
        GET,
        POST,
        PUT,
        DELETE,
        PATCH
    }

    /**
     * Turns a response body into the requested class. When CommonBean is assignable to the target,
     * it first reads the envelope by hand so an empty data field still gives a usable bean.
     * Otherwise, or if that reading fails, Gson parses the whole body.
     */
    public static class JsonGenericsSerializator implements IGenericsSerializator {
        /**
         * One Gson per serializator. Each request in this class creates a new serializator, so
         * none is shared between requests.
         */
        Gson mGson = new Gson();

        @Override
        public <T> T transform(String response, Class<T> classOfT) {
            T data = null;
            if (response == null) {
                return null;
            }
            // True for CommonBean itself or a supertype such as Object. A target like LoginBean
            // goes straight to Gson unless CommonBean extends it.
            if (classOfT.isAssignableFrom(CommonBean.class)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    CommonBean c = new CommonBean();
                    c.setStatus(jsonObject.getInt("status"));
                    // get throws JSONException when "data" is absent, and so do getInt and
                    // getString for a missing status, code or msg. Any of these drops to the Gson
                    // parse below.
                    Object o = jsonObject.get("data");
                    c.setCode(jsonObject.getInt("code"));
                    c.setMsg(jsonObject.getString("msg"));
                    // org.json gives JSONObject.NULL for a JSON null, and its toString is "null".
                    // So both null and the string "null" end here with a bean holding only status,
                    // code and msg.
                    if (o == null || o.toString().equals("null")) {
                        //data字段为空时只返回状态信息
                        data = (T) c;
                        return data;
                    }
                } catch (JSONException e) {
                }
            }

            try {
                // Reached when the envelope has data or the target is another class. A malformed
                // body makes Gson throw, and the method then returns null.
                data = mGson.fromJson(response, classOfT);
                return data;
            } catch (Exception e) {
            }
            return data;
        }
    }

    /**
     * Leaves both callback methods abstract and adds only the isLoading flag, declared volatile so
     * writes on one thread are seen on others.
     */
    public abstract static class AIJsonObjectParse<T> implements IJsonObjectParse<T> {
        public volatile boolean isLoading = false;

    }

}
