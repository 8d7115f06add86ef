/*
 * Carries out the actual shares and the helpers around them. The WeChat, QQ, Qzone and Weibo sends
 * each build their SDK request from the share data on a new background thread. Any exception in a
 * send is printed and swallowed, so callers get no result back; the QQ and Qzone listeners report
 * success, failure or cancel only by toast. The remaining methods copy and read clipboard text,
 * turn bitmaps into PNG bytes or 150-pixel thumbnails, fetch a bitmap over HTTP, load the default
 * icon, check installed packages and show toasts.
 */
package com.lanvevio.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvevio.thridlogin.R;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;

public class ThirdShareUtil {

    /**
     * Each call creates its own API instance and registers the app id on it before asking whether
     * the WeChat client is present.
     */
    public static boolean weixinisInstall(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, BoBoShareConstants.WEIXIN_APPID);
        api.registerApp(BoBoShareConstants.WEIXIN_APPID);
        return api.isWXAppInstalled();
    }

    /**
     * wxscene takes one of the SHARE_SCENE values. The share data must hold a bitmap: with a null
     * one the scaling throws, the catch prints it, and nothing is sent.
     */
    public static void sendToWeixin(final Context context, final BoBoShareData shareData, final int wxscene) {
        new Thread() {
            @Override
            public void run() {
                try {
                    IWXAPI api = WXAPIFactory.createWXAPI(context, BoBoShareConstants.WEIXIN_APPID);
                    api.registerApp(BoBoShareConstants.WEIXIN_APPID);
                    //init webPage object
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = shareData.getUrl();

                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = shareData.getTitle();
                    msg.description = shareData.getDescription();

                    //set thumb data
                    Bitmap bmp = shareData.getBmp();
                    // Scaled to 150x150 whatever the source aspect. The source is then recycled
                    // unless the share data asks to keep it, so a caller that reuses that bitmap
                    // must set the flag.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, BoBoShareConstants.THUMB_SIZE, BoBoShareConstants.THUMB_SIZE, true);
                    if (!shareData.isNotRecycleBmp()) {
                        bmp.recycle();
                    }
                    // Passing true recycles the thumbnail once its PNG bytes are taken, since only
                    // the bytes travel in the message.
                    msg.thumbData = bmpToByteArray(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    //transaction用于唯一标示一个请求
                    req.transaction = BoBoShareConstants.BOBO_SHARE_TRANSACTION;
                    req.message = msg;
                    req.scene = wxscene;
                    //发送到微信
                    api.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public static void shareToQQFriend(final Activity activity, final BoBoShareData shareData) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // A new Tencent instance is created on the background thread for every share.
                    Tencent mTencent = Tencent.createInstance(BoBoShareConstants.QQ_APPID, activity);
                    Bundle params = new Bundle();
                    params.putInt("req_type", 1);
                    params.putString("title", shareData.getTitle());// 标题
                    params.putString("summary", shareData.getDescription());// 摘要
                    params.putString("targetUrl", shareData.getUrl());// 内容地址
                    params.putString("imageUrl", shareData.getImageUrl());// 网络图片地址
                    params.putInt("cflag", 2);
                    // The result is reported only through these toasts; nothing is returned to the
                    // caller.
                    mTencent.shareToQQ(activity, params, new IUiListener() {
                        @Override
                        public void onComplete(Object o) {
                            showToast(activity, activity.getString(R.string.tip_share_has_success));
                        }

                        @Override
                        public void onError(UiError uiError) {
                            showToast(activity, activity.getString(R.string.tip_share_has_fail));
                        }

                        @Override
                        public void onCancel() {
                            showToast(activity, activity.getString(R.string.tip_share_has_cancel));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public static void shareToQzone(final Activity activity, final BoBoShareData shareData) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Tencent mTencent = Tencent.createInstance(BoBoShareConstants.QQ_APPID, activity);
                    //QZone share (图文分享)
                    Bundle params = new Bundle();
                    params.putInt("req_type", 1);
                    params.putString("title", shareData.getTitle());// 标题
                    params.putString("summary", shareData.getDescription());// 摘要
                    params.putString("targetUrl", shareData.getUrl());// 内容地址
                    // Qzone takes a list of image urls rather than one string; the list holds the
                    // single image url from the share data, even when that url is null.
                    ArrayList<String> imageUrlList = new ArrayList<>();
                    imageUrlList.add(shareData.getImageUrl());
                    params.putStringArrayList("imageUrl", imageUrlList);
                    mTencent.shareToQzone(activity, params, new IUiListener() {
                        @Override
                        public void onComplete(Object o) {
                            showToast(activity, activity.getString(R.string.tip_share_has_success));
                        }

                        @Override
                        public void onError(UiError uiError) {
                            showToast(activity, activity.getString(R.string.tip_share_has_fail));
                        }

                        @Override
                        public void onCancel() {
                            showToast(activity, activity.getString(R.string.tip_share_has_cancel));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public static void shareToWeiBo(final Activity activity, final BoBoShareData shareData) {
        new Thread() {
            @Override
            public void run() {
                try {
                    IWeiboShareAPI iWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, BoBoShareConstants.WEIBO_APPID);
                    iWeiboShareAPI.registerApp();
                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息

                    TextObject textObject = new TextObject();
                    // The post text is the tips_share_weibo_desc string resource, formatted with
                    // the title as its argument.
                    textObject.text = String.format(activity.getResources().getString(R.string.tips_share_weibo_desc), shareData.getTitle());
                    weiboMessage.textObject = textObject;

                    // 初始化多媒体资源
                    WebpageObject webpageObject = new WebpageObject();
                    // Uses the full bitmap from the share data, not a scaled thumbnail as the
                    // WeChat path does.
                    webpageObject.setThumbImage(shareData.getBmp());
                    webpageObject.title = shareData.getTitle();
                    webpageObject.actionUrl = shareData.getUrl();
                    webpageObject.description = shareData.getDescription();
                    // The current time in milliseconds gives each web object its own identify
                    // value; for example, two shares made one second apart differ by 1000.
                    webpageObject.identify = String.valueOf(System.currentTimeMillis());
                    webpageObject.defaultText = "";
                    weiboMessage.mediaObject = webpageObject;
                    // 初始化从第三方到微博的消息请求
                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    request.transaction = BoBoShareConstants.BOBO_SHARE_TRANSACTION;
                    request.multiMessage = weiboMessage;
                    iWeiboShareAPI.sendRequest(activity, request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Copies only the url and then confirms with a toast; unlike the platform sends, this runs on
     * the caller's thread.
     */
    public static void shareCopyTheUrl(Context context, BoBoShareData shareData) {
        String url = shareData.getUrl();
        copyTextToClip(context, url);
        showToast(context, context.getString(R.string.tip_share_has_copy));
    }

    public static void copyTextToClip(Context context, String url) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The "text" argument is the clip's label, not its content; the url is the content.
        ClipData myClip = ClipData.newPlainText("text", url);
        cm.setPrimaryClip(myClip);
    }

    /**
     * Returns the text of the first clip item. It returns an empty string when there is no clip,
     * no items, or a first item without text.
     */
    public static String getPasteData(Context context) {
        String result = "";
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        // the clipboard may be empty
        if (clip == null || clip.getItemCount() == 0) {
            return result;
        }
        ClipData.Item item = clip.getItemAt(0);
        if (item != null && item.getText() != null) {
            result = item.getText().toString();
        }
        return result;
    }

    /**
     * Encodes as PNG, which is lossless, so the quality of 100 has no effect. With needRecycle the
     * bitmap is recycled right after encoding and must not be used again. The bytes are taken
     * before the stream closes, and a failed close is only logged when DEBUG is set.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            if (BoBoShareConstants.DEBUG) {
                Log.e(ThirdShareUtil.class.getSimpleName(), "sendToWeixin():" + e.getMessage());
            }
        }
        return result;
    }

    /**
     * True for a null collection or one of size zero.
     */
    public static boolean isCollectionEmpty(final Collection collection) {
        return (null == collection || collection.size() == 0) ? true : false;
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to hide the
     * keyboard from.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns null for an empty url or on any failure, including a url whose connection is not
     * HTTP and so fails the cast; it never throws.
     */
    public static Bitmap getBitmapFromStream(String url) {
        Bitmap bm = null;
        if (TextUtils.isEmpty(url)) {
            return bm;
        }
        try {
            URL iconUrl = new URL(url);
            URLConnection conn = iconUrl.openConnection();
            HttpURLConnection http = (HttpURLConnection) conn;

            // getContentLength opens the connection itself, so the connect call below changes
            // nothing; a missing length reads as -1.
            int length = http.getContentLength();

            conn.connect();
            // 获得图像的字符流
            InputStream is = conn.getInputStream();
            // content length is -1 when the server does not send it
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            // decodeStream returns null for data that is not an image, and that null is passed on
            // to the caller.
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();// 关闭流

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Returns null if decoding fails; the exception is printed, not thrown.
     */
    public static Bitmap getDefaultBitmap(Context context) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeResource(context.getResources(), BoBoShareConstants.SHARE_DEFAULT_IC_RESOURCE_ID);// 资源文件下取图片
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * A null view, or one with no drawing cache yet (not laid out, or zero size), falls back to the
     * default icon. Otherwise the drawing cache is switched on only long enough to scale the
     * rendered view to 150x150, then switched off again.
     */
    public static Bitmap getBitmapFromImageView(Context context, ImageView imageView) {
        Bitmap bmp = null;
        if (imageView == null) {
            return getDefaultBitmap(context);
        }
        imageView.setDrawingCacheEnabled(true);
        Bitmap cache = imageView.getDrawingCache();
        bmp = cache == null ? getDefaultBitmap(context) : Bitmap.createScaledBitmap(cache,
                BoBoShareConstants.THUMB_SIZE,
                BoBoShareConstants.THUMB_SIZE, true);
        imageView.setDrawingCacheEnabled(false);
        return bmp;
    }

    /**
     * Looking up the package's application info throws NameNotFoundException when the package is
     * absent, and the catch turns that into false, as does a null or empty name.
     * GET_UNINSTALLED_PACKAGES also matches a package that was uninstalled with its data kept.
     */
    public static boolean isInstalled(Context context, String packageName) {
        if (packageName != null && !"".equals(packageName)) {
            try {
                PackageManager pm = context.getPackageManager();
                pm.getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return false;
    }
}
