/*
 * Maps the names a web page uses to call native code through the WVJB bridge onto handler objects,
 * all bound to the activity given at construction. Each handler receives the page's payload and an
 * optional response callback. Most parse the payload as JSON and call login, HTTP, navigation,
 * search-record, clipboard or share helpers, then reply through buildRet, which wraps the payload
 * under "data" next to a "success" flag. Handlers that call the server reply later, from the HTTP
 * callback. Callers check a name with contains and fetch its handler with getWVJBHandler.
 */
package com.netease.prpr.activity;

import android.app.Activity;
import android.widget.Toast;

import com.lanvevio.share.BoBoShareData;
import com.lanvevio.share.ThirdShareHelper;
import com.lanvevio.share.ThirdShareUtil;
import com.google.gson.Gson;
import com.netease.prpr.activity.WebViewActivity.UserInfoBean;
import com.netease.prpr.activity.WebViewActivity.WebFollowBean;
import com.netease.prpr.activity.WebViewActivity.WebSubBean;
import com.netease.prpr.activity.WebViewActivity.WebVideoBean;
import com.netease.prpr.common.WebSearchManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.LoginBean;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.ShareUtil;
import com.netease.prpr.utils.ToastUtil;
import com.netease.prpr.view.WVJBWebViewClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进行一些js交互的相关内容
 */
public class BridgeManager {
    // js调用
    Map<String, WVJBWebViewClient.WVJBHandler> stringWVJBHandlerMap = new HashMap<>();
    /**
     * Every handler closes over this activity: it is finished, used for login checks and toasts,
     * and is the context from which new screens are started.
     */
    Activity activity;

    /**
     * All handlers are registered here, once per instance, so a manager is ready to use as soon as
     * it is constructed.
     */
    public BridgeManager(Activity activity) {
        this.activity = activity;
        init();
    }

    /**
     * Fills the name-to-handler map; the string keys are the names the page must call with, and a
     * name used twice would replace the earlier handler.
     */
    private void init() {
        // 关闭当前界面
        WVJBWebViewClient.WVJBHandler wvjbClose = new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object o, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
                activity.finish();
            }
        };

        // "close" ignores its payload and callback, and sends no reply.
        stringWVJBHandlerMap.put("close", wvjbClose);

        // 订阅：取消订阅
        WVJBWebViewClient.WVJBHandler wvjbSubscript = new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object o, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
                // A null payload gets no reply at all, not even a failure.
                if (o == null) {
                    return;
                }
                // When the login check fails, the page is told success:false right away and no
                // request is sent.
                if (!LoginManager.getInstance().defaultCheckLogin(activity)) {
                    JSONObject ret = buildRet(o, false);
                    jsCallback.callback(ret);
                    return;
                }
                Gson gson = new Gson();
                // The payload is parsed with Gson from its string form, so it must be JSON that
                // matches WebSubBean's fields.
                WebSubBean webSubBean = gson.fromJson(o.toString(), WebSubBean.class);
                if (!LoginManager.getInstance().defaultCheckLogin(activity)) {
                    JSONObject ret = buildRet(o, false);
                    jsCallback.callback(ret);
                    return;
                }
                // The subscribed flag gives the state the page wants: true sends a subscribe
                // request for the tag, false sends an unsubscribe request.
                if (webSubBean.isIsSubscribed()) {
                    CommonHttpManager.getInstance().doSubscript(webSubBean.getTagId(),
                            new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                                @Override
                                public void parseObject(OperationBean operationBean) {
                                    // Only a status of 1 counts as success; any other status, or a
                                    // network error, is reported back as success:false.
                                    if (operationBean.getStatus() == 1) {
                                        JSONObject ret = buildRet(o, true);
                                        jsCallback.callback(ret);
                                    } else {
                                        JSONObject ret = buildRet(o, false);
                                        jsCallback.callback(ret);
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    JSONObject ret = buildRet(o, false);
                                    jsCallback.callback(ret);
                                    // On a subscribe error the exception message is also shown as
                                    // a toast; the unsubscribe branch below replies without a
                                    // toast.
                                    ToastUtil.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    CommonHttpManager.getInstance().doUnSubscript(webSubBean.getTagId(),
                            new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                                @Override
                                public void parseObject(OperationBean operationBean) {
                                    if (operationBean.getStatus() == 1) {
                                        JSONObject ret = buildRet(o, true);
                                        jsCallback.callback(ret);
                                    } else {
                                        JSONObject ret = buildRet(o, false);
                                        jsCallback.callback(ret);
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    JSONObject ret = buildRet(o, false);
                                    jsCallback.callback(ret);
                                }
                            });
                }
            }
        };
        stringWVJBHandlerMap.put("subscription", wvjbSubscript);


        // "playVideo" opens the video screen from the id and type in the payload, then reports
        // success without waiting for the video to load.
        WVJBWebViewClient.WVJBHandler wvjbVideo = new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object o, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
                if (o == null) {
                    return;
                }
                Gson gson = new Gson();
                WebVideoBean webVideoBean = gson.fromJson(o.toString(), WebVideoBean.class);
                IntentUtils.startVideo(activity, webVideoBean.getVideoId(), webVideoBean.getVideoType());
                JSONObject ret = buildRet(o, true);
                if (jsCallback != null) {
                    jsCallback.callback(ret);
                }
            }
        };
        stringWVJBHandlerMap.put("playVideo", wvjbVideo);

        // 关注用户
        WVJBWebViewClient.WVJBHandler wvjbSubUser = new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object o, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
                if (o == null) {
                    return;
                }
                // Same login gate as the subscription handler: a failed check replies
                // success:false and stops before any request.
                if (!LoginManager.getInstance().defaultCheckLogin(activity)) {
                    JSONObject ret = buildRet(o, false);
                    jsCallback.callback(ret);
                    return;
                }
                Gson gson = new Gson();
                WebFollowBean webFollowBean = gson.fromJson(o.toString(), WebFollowBean.class);
                // The followed flag is the state the page wants: false sends an unfollow request,
                // true sends a follow request, each for followId.
                if (!webFollowBean.isFollowed()) {
                    CommonHttpManager.getInstance().doUnFollow(webFollowBean.followId,
                            new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                                @Override
                                public void parseObject(OperationBean operationBean) {
                                    // As with subscriptions, only status 1 replies success:true;
                                    // every other outcome replies success:false.
                                    if (operationBean.getStatus() == 1) {
                                        JSONObject ret = buildRet(o, true);
                                        if (jsCallback != null) {
                                            jsCallback.callback(ret);
                                        }
                                    } else {
                                        JSONObject ret = buildRet(o, false);
                                        if (jsCallback != null) {
                                            jsCallback.callback(ret);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    JSONObject ret = buildRet(o, false);
                                    if (jsCallback != null) {
                                        jsCallback.callback(ret);
                                    }
                                    // Only a failed unfollow shows the error message as a toast; a
                                    // failed follow just replies success:false.
                                    ToastUtil.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    CommonHttpManager.getInstance().doFollow(webFollowBean.followId,
                            new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                                @Override
                                public void parseObject(OperationBean operationBean) {
                                    if (operationBean.getStatus() == 1) {
                                        JSONObject ret = buildRet(o, true);
                                        if (jsCallback != null) {
                                            jsCallback.callback(ret);
                                        }
                                    } else {
                                        JSONObject ret = buildRet(o, false);
                                        if (jsCallback != null) {
                                            jsCallback.callback(ret);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    JSONObject ret = buildRet(o, false);
                                    if (jsCallback != null) {
                                        jsCallback.callback(ret);
                                    }
                                }
                            });
                }
            }
        };
        stringWVJBHandlerMap.put("subscribeUser", wvjbSubUser);

        // 跳转到标签页
        WVJBWebViewClient.WVJBHandler wvjbTag = new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object o, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
                // "tagInfo" reads a numeric tagId and opens that tag's screen.
                if (o != null) {
                    String strJson = o.toString();
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(strJson);
                        // A missing or non-numeric tagId throws a JSONException, which is only
                        // printed, so the page gets no reply.
                        long tagId = jsonObject.getLong("tagId");
                        IntentUtils.startTagInfo(activity, tagId);
                        JSONObject ret = buildRet(o, true);
                        if (jsCallback != null) {
                            jsCallback.callback(ret);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        };
        stringWVJBHandlerMap.put("tagInfo", wvjbTag);

        // 跳转到　我的
        WVJBWebViewClient.WVJBHandler wvjbMyinfo = new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object o, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
                if (o != null) {
                    // A failed login check replies success:false; on success the profile screen
                    // opens and no reply is sent.
                    if (!LoginManager.getInstance().defaultCheckLogin(activity)) {
                        JSONObject ret = buildRet(o, false);
                        jsCallback.callback(ret);
                        return;
                    }
                    IntentUtils.startMineInfo(activity);
                }

            }
        };
        stringWVJBHandlerMap.put("myInfo", wvjbMyinfo);


        // 调用searchRecord
        WVJBWebViewClient.WVJBHandler wvjbSearchRecord = new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object o, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
                // The stored search records come back as a JSON string and are sent back as they
                // are, not wrapped by buildRet.
                String search = WebSearchManager.getInstance().requireSearchRecords();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(search);
                } catch (JSONException e) {
                    // If that string is not valid JSON, jsonObject stays null and the callback is
                    // still called with null.
                    e.printStackTrace();
                }
                if (jsCallback != null) {
                    jsCallback.callback(jsonObject);
                }
            }
        };
        stringWVJBHandlerMap.put("getSearchRecord", wvjbSearchRecord);


        WVJBWebViewClient.WVJBHandler wvjbAddSearchRecord = new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object o, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
                if (o != null) {
                    // The payload is cast, not parsed from text as the other handlers do, so this
                    // handler expects the bridge to deliver a JSONObject.
                    JSONObject jsonObject = (JSONObject) o;
                    String key = null;
                    try {
                        key = jsonObject.getString("key");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If "key" is missing, the exception is only printed and addRecord is called
                    // with null.
                    WebSearchManager.getInstance().addRecord(key);

                    JSONObject ret = buildRet(o, true);
                    if (jsCallback != null) {
                        jsCallback.callback(ret);
                    }
                }
            }
        };
        stringWVJBHandlerMap.put("addSearchRecord", wvjbAddSearchRecord);

        WVJBWebViewClient.WVJBHandler wvjbRemoveSearchRecord= new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object o, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
                if (o != null) {
                    if (o != null) {
                        JSONObject jsonObject = null;
                        String key = null;
                        try {
                            // Parses the payload from its string form; a parse error or missing
                            // "key" leaves key null, and removeRecord(null) is then called.
                            jsonObject = new JSONObject(o.toString());
                            key = jsonObject.getString("key");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        WebSearchManager.getInstance().removeRecord(key);

                        JSONObject ret = buildRet(o, true);
                        if (jsCallback != null) {
                            jsCallback.callback(ret);
                        }
                    }
                }
            }
        };
        stringWVJBHandlerMap.put("removeSearchRecord", wvjbRemoveSearchRecord);


        WVJBWebViewClient.WVJBHandler wvjbRemoveAllSearchRecord= new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object o, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
                // Ignores its payload except to echo it back; the reply is always success:true.
                WebSearchManager.getInstance().removeAllSearchRecord();
                JSONObject ret = buildRet(o, true);
                if (jsCallback != null) {
                    jsCallback.callback(ret);
                }
            }
        };
        stringWVJBHandlerMap.put("removeAllSearchRecord", wvjbRemoveAllSearchRecord);


        WVJBWebViewClient.WVJBHandler wvjbSearchPage= new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object o, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
                // Opens the search screen, then replies success:true; a null payload gives
                // {"success":true}.
                IntentUtils.startSearchActivity(activity);
                JSONObject ret = buildRet(o, true);
                if (jsCallback != null) {
                    jsCallback.callback(ret);
                }
            }
        };

        stringWVJBHandlerMap.put("searchPage", wvjbSearchPage);


        WVJBWebViewClient.WVJBHandler wvjbGetUserId = new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object o, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
                // With no cached login, result stays null, so the reply is just {"success":true}
                // with no data field.
                LoginBean loginBean = ObjectCacheManager.getInstance().getLoginBean();

                String result =null;
                if(loginBean!=null){
                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.setUserId(loginBean.getUserId());

                    Gson gson = new Gson();
                    // The JSON text built here is put into buildRet unquoted, so the reply carries
                    // it as a nested object, e.g. {"data":{"userId":...},"success":true}.
                    result = gson.toJson(userInfoBean);
                }


                JSONObject ret = buildRet(result, true);
                if (jsCallback != null) {
                    jsCallback.callback(ret);
                }
            }
        };
        stringWVJBHandlerMap.put("getUserInfo", wvjbGetUserId);


        WVJBWebViewClient.WVJBHandler wvjbUserInfo= new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
                if (data == null) {
                    return;
                }
                JSONObject ret = null;
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    String userId = jsonObject.getString("userId");
                    // userType is read only so that a missing or non-integer value throws and
                    // sends the request down the failure path; its value is not used.
                    jsonObject.getInt("userType");

                    if (userId == null) {
                        return;
                    }

                    IntentUtils.startVipInfo(activity,userId);
                     ret = buildRet(data, true);
                    if (jsCallback != null) {
                        // This return still runs the finally block, which sends the success reply;
                        // a JSON error sends success:false the same way.
                        return ;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                      ret = buildRet(data, false);
                    return ;
                }finally {
                    if (jsCallback != null) {
                        jsCallback.callback(ret);
                    }
                }

            }
        };
        stringWVJBHandlerMap.put("userInfo", wvjbUserInfo);

        // 触发登陆流程
        WVJBWebViewClient.WVJBHandler wvjbTriggerLogin= new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object o, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
                IntentUtils.startLogin(activity);
                // Opens the login screen and replies success:true at once, with no data, without
                // waiting for the login to finish.
                JSONObject ret = buildRet(null, true);
                if (jsCallback != null) {
                    jsCallback.callback(ret);
                }
            }
        };
        stringWVJBHandlerMap.put("triggerLogin", wvjbTriggerLogin);


        WVJBWebViewClient.WVJBHandler wvjbSetCopy = new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
                if (data == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    String content  = jsonObject.getString("content");
                    // "content" is copied to the clipboard; a parse error is only printed, and the
                    // success reply below is still sent.
                    if(content==null){
                        return;
                    }

                    ThirdShareUtil.copyTextToClip(activity,content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject ret = buildRet(null, true);
                if (jsCallback != null) {
                    jsCallback.callback(ret);
                }
            }
        };
        stringWVJBHandlerMap.put("setCopy", wvjbSetCopy);


        WVJBWebViewClient.WVJBHandler wvjbTriggerShare = new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
                if(data ==null){
                    return ;
                }

                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    String title = jsonObject.getString("title");
                    String url = jsonObject.getString("url");
                    String image = jsonObject.getString("image");
                    // The share text is always empty; only title, url and image come from the
                    // page, and all three must be present or nothing is shared.
                    String content = "";
                    BoBoShareData boBoShareData =  ShareUtil.buildBoBoShareData(activity,title,content,image,url);
                    ThirdShareHelper.showShareWindow(activity,boBoShareData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The success reply is sent even when parsing failed and no share window was
                // shown.
                if(jsCallback !=null){
                    JSONObject ret = buildRet(null,true);
                    jsCallback.callback(ret);
                }
            }
        };
        stringWVJBHandlerMap.put("triggerShare", wvjbTriggerShare);
    }

    /**
     * Returns null for a name that was never registered; contains can be used to check first.
     */
    public WVJBWebViewClient.WVJBHandler getWVJBHandler(String key) {
        return stringWVJBHandlerMap.get(key);
    }


    /**
     * 返回数据给H5
     *
     * @param data
     * @param isSuccess
     * @return
     */
    protected JSONObject buildRet(Object data, boolean isSuccess) {
        // Builds the JSON by hand. The payload is added with its own toString and no quoting, so
        // it must already be JSON text or a JSON object: a payload of {"tagId":5} gives
        // {"data":{"tagId":5},"success":true}, and a null payload gives {"success":true}.
        StringBuffer ret = new StringBuffer();
        ret.append("{");
        if (data != null) {
            ret.append('"');
            ret.append("data");
            ret.append('"');
            ret.append(':');

            ret.append(data);
            ret.append(',');
        }
        ret.append('"');
        ret.append("success");
        ret.append('"');
        ret.append(':');
        ret.append(isSuccess);
        ret.append("}");
        JSONObject jsonObject = null;
        try {
            // If the text does not parse, for example with a plain word as the payload, the
            // exception is only printed and null is returned, so the page's callback receives
            // null.
            jsonObject = new JSONObject(ret.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Lets callers decide whether a message name is one of the names registered in init before
     * they fetch its handler.
     */
    public boolean contains(String type){
        return stringWVJBHandlerMap.containsKey(type);
    }
}
