/*
 * Drives the splash screen: it loads the launch image, checks for a newer app version and decides
 * when to leave for the main page. Both network requests start from the constructor. Their results
 * arrive as handler messages, which either feed a one-second countdown or open the update popup.
 * Leaving is signalled through Observable to the SplashActivity registered in the constructor,
 * which performs the navigation. needUpdate pauses the countdown while the popup waits for an
 * answer, and releaseData must be called when the activity goes away so pending messages stop.
 */
package com.netease.prpr.controls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.activity.SplashActivity;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.data.bean.SplashImageUrlBean;
import com.netease.prpr.data.bean.VersionUpdateInfoBean;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.CommonUtil;
import com.netease.prpr.utils.SharedPreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.Observable;

import okhttp3.Call;

//欢迎页流程处理, 检查版本更新、发送欢迎页启动图片请求、版本更新处理、加载倒计时处理
public class SplashController extends Observable implements View.OnClickListener{

    private final static String SP_KEY_VERSION = "sp_key_version";
    /**
     * Delay between countdown ticks, in milliseconds.
     */
    private final static int SPLASH_TIME_UNIT = 1000;

    private static final int MSG_SPLASH_COUNT = 6;
    private static final int VERSION_FORCE_UPDATE = 1;
    private static final int VERSION_NO_NEED_UPDATE = 4;
    private static final int VERSION_NEED_UPDATE = 5;
    /**
     * The countdown ends when splashCount reaches this value; processCountEvent shows the timing.
     */
    private static int COUNT_LIMITED = 5;
    private int splash_default_image = R.drawable.prpr_splash_ad;

    private boolean needForceUpdate;//是否强制更新
    private String channel, localVersion;
    private int splashCount;
    /**
     * Set once a prompt is decided on and never cleared. From then on only the popup buttons can
     * leave the splash.
     */
    private boolean needUpdate;
    private PopupWindow window;
    private SplashActivity activity;
    private ImageView imageView;
    private VersionUpdateInfoBean mVersionInfo = null;
    private MyHandler myHandler;

    public SplashController(SplashActivity activity, ImageView imageView) {
        splashCount = 0;
        this.activity = activity;
        this.imageView = imageView;
        // The activity is observed from construction on, so any jumpToMainPage call, including one
        // from a network callback, reaches it.
        addObserver(activity);

        initSplashData();
    }

    private void initSplashData() {
        getSplashImageUrl();
        localVersion = CommonUtil.getVersion(activity);
        channel = CommonUtil.getChanel();
        myHandler = new MyHandler(this);


        //获取当前版本号、渠道信息 , 版本更新信息请求
        getVersionUpdateInfo(channel);
    }

    //欢迎页-启动图片任务
    public void getSplashImageUrl(){
        CommonHttpManager.getInstance().getSplashImageUrl(new CommonHttpManager.IJsonObjectParse<SplashImageUrlBean>() {
            @Override
            public void parseObject(SplashImageUrlBean splashImageUrlBean) {
                // The countdown starts here only while the activity is alive. A null bean or a
                // null image URL shows the default image, as an error does.
                if (splashImageUrlBean != null && splashImageUrlBean.getImgUrl() instanceof String &&
                        activity != null && !activity.isFinishing() && imageView != null) {

                    String splashImageUrl = splashImageUrlBean.getImgUrl();
                    if (!TextUtils.isEmpty(splashImageUrl))
                        ImageLoaderManager.getInstance().loadToImageView(activity, splashImageUrl, imageView, R.color.bg_item);
                    else
                        imageView.setImageResource(splash_default_image);

                    sendHandlerCountMsg();
                } else if (activity != null && !activity.isFinishing() && imageView != null) {
                    imageView.setImageResource(splash_default_image);
                    sendHandlerCountMsg();
                }


            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (activity != null && !activity.isFinishing() && imageView != null) {
                    imageView.setImageResource(splash_default_image);
                    sendHandlerCountMsg();
                }
            }
        });
    }

    // 版本更新任务
    public void getVersionUpdateInfo(String channel){
        // With an empty channel no request is made and no version message arrives, so only the
        // image callback drives the countdown.
        if (!TextUtils.isEmpty(channel)) {
            CommonHttpManager.getInstance().getVersionUpdateInfo(channel, new CommonHttpManager.IJsonObjectParse<VersionUpdateInfoBean>() {
                @Override
                public void parseObject(VersionUpdateInfoBean versionInfo) {
                    // A prompt is considered only when both versions are known and differ. The
                    // comparison is plain string inequality, so any remote version that differs
                    // from the local one qualifies.
                    if (versionInfo != null && !TextUtils.isEmpty(localVersion) && !TextUtils.isEmpty(versionInfo.getVersion()) && !localVersion.equals(versionInfo.getVersion())){
                        // A forced update always prompts. An optional one prompts only if the user
                        // has not already cancelled that exact version, as needShowTip checks.
                        if(versionInfo.getIsForce() == VERSION_FORCE_UPDATE || needShowTip(versionInfo.getVersion())) {
                            needUpdate = true;
                            mVersionInfo = versionInfo;
                            needForceUpdate = versionInfo.getIsForce() == VERSION_FORCE_UPDATE;
                            myHandler.sendEmptyMessage(VERSION_NEED_UPDATE);
                        } else {
                            // No prompt: this message advances the countdown by one step, the same
                            // as a tick.
                            myHandler.sendEmptyMessage(VERSION_NO_NEED_UPDATE);
                        }
                    } else {
                        //版本号为空或与本地版本相同
                        myHandler.sendEmptyMessage(VERSION_NO_NEED_UPDATE);
                    }

                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    //请求出错
                    myHandler.sendEmptyMessage(VERSION_NO_NEED_UPDATE);
                }
            });
        }
    }

    // 该版本是否已弹窗显示过，每个版本只弹窗显示一次
    public boolean needShowTip(String remoteVersion){
        // The saved version is written only when an optional update is cancelled. Cancelling
        // therefore suppresses later prompts for that version, while a different remote version
        // prompts again.
        String localSaveVersion = SharedPreferenceUtils.getInstance().getString(SP_KEY_VERSION, "");
        return TextUtils.isEmpty(localSaveVersion) || (!remoteVersion.equals(localSaveVersion));
    }

    //倒计时处理
    private void processCountEvent(){
        // While an update prompt is pending, no tick is rescheduled and nothing jumps. The image
        // callback and the no-update message both advance the same splashCount, and only one
        // tick is pending at a time, so they share one chain.
        if (!needUpdate) {
            // Trace: the image callback schedules a tick one second out, and each tick raises
            // splashCount and schedules the next. With the image alone, the count reaches 5 and
            // the jump comes after about five seconds. A no-update message adds one step without
            // its own delay, which shortens this to about four seconds.
            splashCount++;
            if (splashCount < COUNT_LIMITED) {
                sendHandlerCountMsg();
            } else {
                jumpToMainPage();
            }
        }
    }

    private void sendHandlerCountMsg(){
        if (!myHandler.hasMessages(MSG_SPLASH_COUNT))
            myHandler.sendEmptyMessageDelayed(MSG_SPLASH_COUNT, SPLASH_TIME_UNIT);
    }

    //版本更新处理
    private void processVersionUpdate(){
        // mVersionInfo is assigned before VERSION_NEED_UPDATE is sent. releaseData clears the
        // queue before nulling it, and the handler skips messages once the activity is null.
        showVersionInfoWindow(activity, mVersionInfo.getVersion(), mVersionInfo.getDescription());
    }

    //版本更新窗口提示
    @SuppressLint("InflateParams")
    private void showVersionInfoWindow(Activity context, String title, String message){
        // The popup is built once per controller and reused, so a second update message shows the
        // same window again.
        if (window == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.splash_popup_version_info, null);
            window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            window.setBackgroundDrawable(new ColorDrawable(0x09900000));

            if (!TextUtils.isEmpty(title)) {
                View titleView = view.findViewById(R.id.prpr_version_tv_title);
                if (titleView != null && titleView instanceof TextView) {
                    // The layout's title text serves as a format string, with the remote version
                    // substituted into it.
                    String result = String.format(((TextView) titleView).getText().toString(), title);
                    ((TextView) titleView).setText(result);
                }
            }

            if (!TextUtils.isEmpty(message)) {
                View msgView = view.findViewById(R.id.prpr_version_tv_msg);
                if (msgView != null && msgView instanceof TextView) {
                    ((TextView) msgView).setText(message);
                    ((TextView) msgView).setMovementMethod(ScrollingMovementMethod.getInstance());
                }
            }

            View confirmView = view.findViewById(R.id.prpr_version_tv_confirm);
            if (confirmView != null) {
                confirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        // Confirm does not save the version, so an accepted optional update can
                        // prompt again on a later launch if the versions still differ.
                        processConfirmUpdate();

                    }
                });
            }

            View cancelView = view.findViewById(R.id.prpr_version_tv_cancel);
            if (cancelView != null) {
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        // Cancelling a forced update finishes the activity without going on.
                        // Cancelling an optional one goes on to the main page and records the
                        // version so it is not offered again.
                        if(needForceUpdate)
                            activity.finish();
                        else {
                            jumpToMainPage();
                            SharedPreferenceUtils.getInstance().putString(SP_KEY_VERSION, mVersionInfo.getVersion());
                        }
                    }
                });
            }
        }
        window.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {

    }

    //更新确认 ： 确认更新走第三方链接，否则跳转到主页面
    private void processConfirmUpdate() {
        // Without a download URL, confirm acts as a plain continue, even for a forced update.
        if (mVersionInfo != null && !TextUtils.isEmpty(mVersionInfo.getUrl())) {
            if(needForceUpdate)
                activity.finish();
            else
                jumpToMainPage();

            // The browser opens after the activity is finished or told to leave, using the
            // activity reference the controller still holds.
            CommonUtil.openBrowser(activity, mVersionInfo.getUrl());

        } else {
            //从 splash 跳转到 MainActivity 页面
            jumpToMainPage();
        }
    }

    public void jumpToMainPage(){
        // setChanged is required here, because Observable.notifyObservers does nothing unless the
        // changed flag is set. It clears the flag afterwards.
        setChanged();
        notifyObservers();
    }

    private void dismissWindow(){
        if (window != null) {
            if (window.isShowing()) window.dismiss();
            window = null;
        }
    }


    public void releaseData() {
        dismissWindow();
        // Removing every queued message stops countdown and version messages from reaching a
        // finished activity.
        myHandler.removeCallbacksAndMessages(null);
        imageView = null;
        // With activity null, MyHandler ignores anything still delivered, and the image callbacks
        // stop touching views.
        activity = null;
        mVersionInfo = null;
    }

    /**
     * The handler is static and holds only a weak reference, so queued delayed messages do not
     * keep the controller and its activity alive. Messages that arrive after the controller is
     * collected or released are ignored.
     */
    private static class MyHandler extends Handler{

        private final WeakReference<SplashController> mController;

        public MyHandler(SplashController controller){
            mController = new WeakReference<SplashController>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mController.get() != null && mController.get().activity != null) {
                switch (msg.what) {
                    case MSG_SPLASH_COUNT:
                        mController.get().processCountEvent();
                        break;
                    case VERSION_NO_NEED_UPDATE:
                        mController.get().processCountEvent();
                        break;
                    case VERSION_NEED_UPDATE:
                        mController.get().processVersionUpdate();
                        break;
                }
            }
        }
    }
}
