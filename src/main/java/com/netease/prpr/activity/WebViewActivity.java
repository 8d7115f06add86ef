/*
 * Hosts a web page in a WebView and links it to native code through a WVJB bridge client.
 * initWindow drives setup: it wires keyboard-height reporting, installs the bridge and chrome
 * clients, and builds the URL from the intent's "key_url" extra, adding base query parameters when
 * the URL has none. It then configures the title bar, loads the page, registers the bridge
 * handlers and pushes login info. A file request from the page parks its callback in uploadMessage
 * or uploadMessageAboveL and launches a system picker; onActivityResult hands the chosen URIs back
 * and clears the field. Share data arrives through the initShareComponents handler and is kept in
 * shareData for both the title bar icon and callShareAction.
 */
package com.netease.prpr.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.lanvevio.share.BoBoShareData;
import com.lanvevio.uicommon.view.ActivityTitleBar;
import com.google.gson.Gson;
import com.netease.prpr.R;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.LoginBean;
import com.netease.prpr.data.bean.commonbean.User;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.ShareUtil;
import com.netease.prpr.view.KeyboardLayout;
import com.netease.prpr.view.PrWebChromeClient;
import com.netease.prpr.view.ProgressWebView;
import com.netease.prpr.view.WVJBWebViewClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseFragmentActivity {

    private static final String TAG = "WebViewActivity";
    private ProgressWebView webView;
    /**
     * Pending single-URI callback from the openFileChooser overloads; set before the picker starts
     * and cleared once answered, so each request is answered once.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending multi-URI callback from onShowFileChooser; when set, it takes priority over
     * uploadMessage in onActivityResult.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code that lets onActivityResult tell the picker's result apart from any other
     * activity result.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    protected WVJBWebViewClient wvjbWebViewClient;
    private ActivityTitleBar title_bar;
    private KeyboardLayout kbl_input;
    private static final String shareDataTitle = "title";
    private static final String shareDataDesc = "desc";
    private static final String shareDataLink = "link";
    private static final String shareDataImgUrl = "imgUrl";
    /**
     * Bridge handler name under which the page supplies the title, desc, link and imgUrl keys for
     * sharing.
     */
    private static final String initShareComponents = "initShareComponents";
    private static final String callShareAction = "callShareAction";
    /**
     * Built by the initShareComponents handler and read by callShareAction and onShareClick; stays
     * null until the page sends share data.
     */
    private BoBoShareData shareData;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    /**
     * Opens a system chooser for openable content; a null accept type widens the filter to every
     * MIME type. The result comes back through onActivityResult under FILE_CHOOSER_RESULT_CODE.
     */
    private void openFileChooserActivity(String acceptType) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        if (acceptType == null) {
            i.setType("*/*");
        } else {
            i.setType(acceptType);
        }
        startActivityForResult(Intent.createChooser(i, getResources().getString(R.string.file_select)), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only acts when a web page is waiting on a file; results for other requests, or with no
        // pending callback, are left to the superclass alone.
        if (requestCode == FILE_CHOOSER_RESULT_CODE && (uploadMessage != null || uploadMessageAboveL != null)) {
            Uri result = null;
            // A cancelled picker or a missing intent still delivers null to the page, which ends
            // the pending request instead of leaving it open.
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Answers the pending multi-URI callback; on cancel, results stays null and null is
        // delivered.
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // ClipData carries multiple picks, and each item's URI is copied in order into an
                // array sized to the item count.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent also has a data string, the array is replaced by that one parsed
                // URI.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Clearing after delivery keeps a later stray result from reaching a callback that has
        // already been answered.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    protected void initWindow() {
        // Must run before the findViewById lookups below, which need the inflated layout.
        setContentView(R.layout.activity_webview);
        webView = (ProgressWebView) findViewById(R.id.webview);
        kbl_input = (KeyboardLayout) findViewById(R.id.kbl_input);
        // Resize mode lets the layout shrink when the keyboard shows, which is how KeyboardLayout
        // can observe height changes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        kbl_input.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
            // First nonzero keyboard height seen; later reports reuse it. Example: the first open
            // reports 800, so keyH becomes 800 and the page gets 800; on close a height of 0 is
            // reported and the page gets -800.
            int keyH;


            public void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
                if (keyH == 0 && keyboardHeight > 0)
                    keyH = keyboardHeight;
                KeyboardH keyboardH = new KeyboardH();
                if (keyboardHeight == 0) {
                    keyboardH.setHeight(-keyH);
                } else {
                    keyboardH.setHeight(keyH);
                }
                Gson gson = new Gson();
                // The height object is serialized by Gson and wrapped as
                // {"data":{"height":...},"success":true} before being sent to the page's
                // keyboardHeightChange handler.
                JSONObject jsonObject = buildRet(gson.toJson(keyboardH), true);
                wvjbWebViewClient.callHandler("keyboardHeightChange", jsonObject);

            }

        });
        // The bridge client must exist before processWebViewTitle and registerEvent use
        // wvjbWebViewClient.
        initWebView();
        String url = getUrl();
        String params = "";
        // Base parameters are appended only when the URL has no query string. Example: with map
        // {a=1, b=2}, params grows to "?a=1&b=2&" and the trailing character is cut to give
        // "?a=1&b=2". Order follows the HashMap's iteration order. An empty map leaves "?", which
        // the substring reduces to "".
        if (!url.contains("?")) {
            Map<String, String> map = new HashMap<>();
            addParams(map);
            Set<String> strings = map.keySet();
            params = "?";
            for (String string : strings) {
                params += string + "=" + map.get(string) + "&";
            }
            params = params.substring(0, params.length() - 1);
        }
        processWebViewTitle();
        webView.loadUrl(url + params);
        registerEvent();

    }

    private void initWebView() {
        wvjbWebViewClient = new WVJBWebViewClient(webView);
        webView.setWebViewClient(wvjbWebViewClient);
        // Each chooser entry point stores its callback in a field before starting the picker, so
        // onActivityResult can find it later.
        webView.setWebChromeClient(new PrWebChromeClient(webView) {

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                openFileChooserActivity(null);
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                openFileChooserActivity(null);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                openFileChooserActivity(null);
            }

            // For Android 5.0+
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // Returning true tells WebView that the app will answer filePathCallback itself;
                // the answer comes from onActivityResultAboveL.
                uploadMessageAboveL = filePathCallback;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                String acceptType = "";
                if (acceptTypes != null && acceptTypes.length > 0) {
                    acceptType = acceptTypes[0];
                }
                openFileChooserActivity(null);
                return true;
            }
        });
    }

    /**
     * 注册WebBridge 拦截器 回调
     */
    public void registerEvent() {
        // Each named handler comes from BridgeManager under the same key that the page calls it
        // by.
        BridgeManager bridgeManager = new BridgeManager(this);
        String close = "close";
        registerKey(wvjbWebViewClient, close, bridgeManager.getWVJBHandler(close));
        String subscription = "subscription";
        registerKey(wvjbWebViewClient, subscription, bridgeManager.getWVJBHandler(subscription));
        String playVideo = "playVideo";
        registerKey(wvjbWebViewClient, playVideo, bridgeManager.getWVJBHandler(playVideo));
        String subscribeUser = "subscribeUser";
        registerKey(wvjbWebViewClient, subscribeUser, bridgeManager.getWVJBHandler(subscribeUser));
        String tagInfo = "tagInfo";
        registerKey(wvjbWebViewClient, tagInfo, bridgeManager.getWVJBHandler(tagInfo));
        String myInfo = "myInfo";
        registerKey(wvjbWebViewClient, myInfo, bridgeManager.getWVJBHandler(myInfo));
        String getSearchRecord = "getSearchRecord";
        registerKey(wvjbWebViewClient, getSearchRecord, bridgeManager.getWVJBHandler(getSearchRecord));
        String addSearchRecord = "addSearchRecord";
        registerKey(wvjbWebViewClient, addSearchRecord, bridgeManager.getWVJBHandler(addSearchRecord));
        String removeSearchRecord = "removeSearchRecord";
        registerKey(wvjbWebViewClient, removeSearchRecord, bridgeManager.getWVJBHandler(removeSearchRecord));
        String removeAllSearchRecord = "removeAllSearchRecord";
        registerKey(wvjbWebViewClient, removeAllSearchRecord, bridgeManager.getWVJBHandler(removeAllSearchRecord));
        String gotoPage = "searchPage";
        registerKey(wvjbWebViewClient, gotoPage, bridgeManager.getWVJBHandler(gotoPage));
        //UserInfo
        String getUserInfo = "getUserInfo";
        registerKey(wvjbWebViewClient, getUserInfo, bridgeManager.getWVJBHandler(getUserInfo));
        String userInfo = "userInfo";
        registerKey(wvjbWebViewClient, userInfo, bridgeManager.getWVJBHandler(userInfo));
        String triggerLogin = "triggerLogin";
        registerKey(wvjbWebViewClient, triggerLogin, bridgeManager.getWVJBHandler(triggerLogin));
        String setCopy = "setCopy";
        registerKey(wvjbWebViewClient, setCopy, bridgeManager.getWVJBHandler(setCopy));
        String triggerShare = "triggerShare";
        registerKey(wvjbWebViewClient, triggerShare, bridgeManager.getWVJBHandler(triggerShare));

        // Parses the share payload. A missing key makes getString throw JSONException, which is
        // logged and leaves shareData unchanged. The page gets a success reply whenever data was
        // non-null, even after a parse error; null data gets no reply.
        registerKey(wvjbWebViewClient, initShareComponents, new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback wvjbResponseCallback) {
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        String title = jsonObject.getString(shareDataTitle);
                        String desc = jsonObject.getString(shareDataDesc);
                        String url = jsonObject.getString(shareDataLink);
                        String image = jsonObject.getString(shareDataImgUrl);
                        shareData = ShareUtil.buildBoBoShareData(WebViewActivity.this, title, desc, image, url);
                        shareData.setNotRecycleBmp(true);
                        if (shareData != null && title_bar != null) {
                            // Shows a share icon in the title bar that opens the same share window
                            // as callShareAction.
                            title_bar.setActionIcon(R.drawable.prpr_h5_share_icon, onShareClick);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (wvjbResponseCallback != null) {
                        JSONObject jsonObject = buildRet(null, true);
                        wvjbResponseCallback.callback(jsonObject);
                    }
                }
            }
        });

        // Opens the share window only after initShareComponents has built shareData; otherwise no
        // reply is sent to the page.
        registerKey(wvjbWebViewClient, callShareAction, new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback wvjbResponseCallback) {
                try {
                    JSONObject jsonObject = buildRet(null, true);
                    if (shareData != null) {
                        ShareUtil.showShareWindow(WebViewActivity.this, shareData);
                        if (wvjbResponseCallback != null) {
                            wvjbResponseCallback.callback(jsonObject);
                        }
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        // Pushes user info only after all handlers are registered, so the bridge is fully set up
        // first.
        sendLoginInfo();
    }

    @Override
    public void reloadData() {
        super.reloadData();
        sendLoginInfo();
    }

    /**
     * Does nothing when no login is cached. Otherwise it fetches the user by id and copies the id,
     * avatar, nick and type into a UserInfoBean. It then caches the fetched user and calls the
     * page's setUserInfo handler with the wrapped JSON. Network errors are ignored, so in that
     * case the page gets nothing.
     */
    private void sendLoginInfo() {
        LoginBean loginBean = ObjectCacheManager.getInstance().getLoginBean();
        final UserInfoBean userInfo = new UserInfoBean();
        if (loginBean != null) {
            final String userId = loginBean.getUserId();
            // new Long(userId) parses the string id; a non-numeric id throws NumberFormatException
            // here.
            CommonHttpManager.getInstance().loadUserInfo(
                    new Long(userId), new CommonHttpManager.IJsonObjectParse<User>() {
                        @Override
                        public void parseObject(User authorBean) {
                            if (authorBean != null) {
                                userInfo.setUserId(authorBean.getUserId());
                                userInfo.setAvatar(authorBean.getAvatar());
                                userInfo.setNick(authorBean.getNick());
                                userInfo.setUserType(authorBean.getUserType());
                                ObjectCacheManager.getInstance().setUserInfoBean(authorBean);
                                Gson gson = new Gson();
                                JSONObject jsonObject = buildRet(gson.toJson(userInfo),true);
                                // Any reply from the page's setUserInfo handler is ignored.
                                WVJBWebViewClient.WVJBResponseCallback wvjbResponseCallback = new WVJBWebViewClient.WVJBResponseCallback() {
                                    @Override
                                    public void callback(Object data) {

                                    }
                                };
                                wvjbWebViewClient.callHandler("setUserInfo", jsonObject, wvjbResponseCallback);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }
                    });
        }
    }

    @NonNull
    protected void addParams(Map<String, String> params) {
        CommonHttpManager.getInstance().addBaseInfoParams(params);
    }

    /**
     * Builds the bridge reply envelope as text. data is inserted raw, so it must already be valid
     * JSON, such as Gson output. Example: buildRet(null, true) gives {"success":true}, and
     * buildRet("{\"height\":800}", true) gives {"data":{"height":800},"success":true}. If the text
     * does not parse, the error is logged and null is returned.
     */
    protected static JSONObject buildRet(final Object data, final boolean isSuccess) {
        StringBuffer ret = new StringBuffer();
        ret.append("{");
        if (data != null) {
            ret.append('"').append("data").append('"').append(':').append(data).append(',');
        }
        ret.append('"').append("success").append('"').append(':').append(isSuccess);
        ret.append("}");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(ret.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    protected void registerKey(WVJBWebViewClient webViewClient, String key, WVJBWebViewClient.WVJBHandler handler) {
        webViewClient.registerHandler(key, handler);
    }

    /**
     * Reads the page address from the "key_url" extra; returns "" when the intent has no extras.
     */
    private String getUrl() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String url = "";
        if (bundle != null) {
            url = bundle.getString("key_url");
        }
        return url;
    }

    /**
     * Hides the title bar when "hidden_WebView_title" is true. Otherwise it clears the title text
     * and lets the bridge client report page titles through titleInterface.
     */
    private void processWebViewTitle() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        boolean hiddenWebViewTitle = false;
        if (bundle != null) {
            hiddenWebViewTitle = bundle.getBoolean("hidden_WebView_title");
        }
        title_bar = (ActivityTitleBar) findViewById(R.id.title_bar);
        if (hiddenWebViewTitle) {
            title_bar.setVisibility(View.GONE);
        } else {
            title_bar.setTitle("");
            wvjbWebViewClient.setTitleInterface(titleInterface);
        }
    }

    /**
     * Only String values update the title; other types are ignored, as is any call before
     * title_bar is set.
     */
    private WebViewTitleInterface titleInterface = new WebViewTitleInterface() {

        @Override
        public void callBack(Object data) {
            if (title_bar != null) {
                if (data instanceof String) {
                    title_bar.setTitle((String) data);
                }
            }
        }
    };

    /**
     * Callback through which the bridge client passes the page title back.
     */
    public interface WebViewTitleInterface {
        void callBack(Object data);
    }

    public class WebVideoBean {
        private long videoId;

        private int videoType;

        public int getVideoType() {
            return videoType;
        }

        public void setVideoType(int videoType) {
            this.videoType = videoType;
        }

        public long getVideoId() {
            return videoId;
        }

        public void setVideoId(long videoId) {
            this.videoId = videoId;
        }
    }

    public class WebSubBean {
        private long tagId;
        private boolean isSubscribed;

        public long getTagId() {
            return tagId;
        }

        public void setTagId(long tagId) {
            this.tagId = tagId;
        }

        public boolean isIsSubscribed() {
            return isSubscribed;
        }

        public void setIsSubscribed(boolean isSubscribed) {
            this.isSubscribed = isSubscribed;
        }
    }

    public class WebFollowBean {
        public long getFollowId() {
            return followId;
        }

        public void setFollowId(long followId) {
            this.followId = followId;
        }

        public long followId;

        public boolean isFollowed() {
            return isFollowed;
        }

        public void setFollowed(boolean followed) {
            isFollowed = followed;
        }

        public boolean isFollowed;
    }

    public class WebSubUser {
        private int followId;
        private boolean isFollowed;

        public int getFollowId() {
            return followId;
        }

        public void setFollowId(int followId) {
            this.followId = followId;
        }

        public boolean isIsFollowed() {
            return isFollowed;
        }

        public void setIsFollowed(boolean followed) {
            isFollowed = followed;
        }
    }


    /**
     * Static, so Gson can serialize it without an enclosing activity; its four fields become the
     * data object sent to setUserInfo.
     */
    public static class UserInfoBean {

        String userId;//用户id
        String avatar;
        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        String nick;
        int userType;
    }

    /**
     * Serialized by Gson into {"height":n}, where a negative n means the keyboard closed.
     */
    public class KeyboardH {
        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int height;
    }
    /**
     * Title bar action that opens the share window when share data exists and does nothing
     * otherwise.
     */
    private View.OnClickListener onShareClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (shareData != null) {
                ShareUtil.showShareWindow(WebViewActivity.this, shareData);
            }
        }
    };
}
