/*
 * Connects the app to the push SDK through its ServiceManager singleton.
 * initAndRegisterServiceManager sets the address, starts the service and registers the app, and
 * every registration event leads to a request for the logged-in user's push signature.
 * processUserSignatureInfo then stores signature, nonce and expire_time in static fields and binds
 * the user id as an alias through bindAccount, which retries failed binds using the shared
 * reBindCount. cancelBind resets that counter. The class also shows a tip popup and records
 * push-click tracking events.
 */
package com.netease.prpr.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.prpr.PrApplication;
import com.netease.prpr.R;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.LoginBean;
import com.netease.prpr.data.bean.businessbean.UserPushSignature;
import com.netease.prpr.data.bean.commonbean.User;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.pushservice.core.ServiceManager;
import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventHandler;
import com.netease.pushservice.event.EventType;
import com.netease.pushservice.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PushServiceUtil {
    /**
     * Read once from manifest meta-data when the class loads; validBaseInfo rejects an empty
     * value.
     */
    public static String domain = CommonUtil.getMetaData("NETEASE_DOMAIN");
    /**
     * Computed once from the application context on first use of the class.
     */
    public static String productVersion = CommonUtil.getVersion(PrApplication.getAppContext());
    public static String productKey = "YOUR_PUSH_PRODUCT_KEY";

    /**
     * signature, nonce and expire_time start empty, so validSignatureInfo stays false and
     * bindAccount does nothing until processUserSignatureInfo fills them.
     */
    public static String signature = "";
    public static String nonce = "";
    public static String expire_time = "";
    /**
     * Shared by every bind attempt; it is reset to 0 after a successful bind and by any cancelBind
     * result.
     */
    public static int reBindCount=0;//注册别名的次数
    public static final int reBindCountLimited=2;//注册别名次数限制
    /**
     * 注册push服务
     * @param context
     * @param ip
     * @param port
     */
    public static void initAndRegisterServiceManager(final Context context, String ip, int port) {
        final ServiceManager serviceManger = ServiceManager.getInstance();

        // Nothing is initialised or registered when ip is empty.
        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(String.valueOf(port))){
            // init has to run before startService and register; any exception from these steps is
            // printed and not passed to the caller.
            try {
                //设置push服务IP和端口
                serviceManger.init(ip, port, context);
                //开启push服务
                serviceManger.startService(context);
                //注册push
                registerPushService(serviceManger,context);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 获取PUSH的ServiceManager
     * @return ServiceManager
     */
    public static ServiceManager startServiceManager() {
        ServiceManager serviceManager = ServiceManager.getInstance();
        serviceManager.startService(PrApplication.getAppContext());
        return serviceManager;
    }

    /**
     * 注册push服务
     * @param serviceManager
     * @param context
     */
    public static void registerPushService(ServiceManager serviceManager,
                                            Context context) {
        try {
            // Registration only happens when domain, productKey and productVersion are all
            // non-empty.
            if(serviceManager != null && validBaseInfo()){
                serviceManager.register(context, domain,productKey, productVersion,null, new EventHandler() {
                    @Override
                    public void processEvent(Event event) {
                        // Success is not checked here, so a failed registration still requests a
                        // signature.
                        printEventLog(event);
                        //获取签名
                        getPushSignature();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取PUSH签名信息
     */
    public static void getPushSignature() {
        // Users who are not logged in, or have no cached user id, get no signature request and so
        // no alias binding.
        if (LoginManager.getInstance().hasLogin()){
            final LoginBean loginBean = ObjectCacheManager.getInstance().getLoginBean();
            if(loginBean ==null || TextUtils.isEmpty(loginBean.getUserId()))
                return;

            // The id string is parsed as a decimal long; a non-numeric id makes the Long
            // constructor throw NumberFormatException out of this method.
            CommonHttpManager.getInstance().getUserPushSignature(new Long(loginBean.getUserId()), new CommonHttpManager.AIJsonObjectParse<UserPushSignature>() {
                @Override
                public void parseObject(UserPushSignature userPushSignature) {
                    if(userPushSignature!=null)
                        processUserSignatureInfo(loginBean.getUserId(),userPushSignature);
                }
                // Request errors are ignored, so no bind follows and the stored signature fields
                // keep their earlier values.
                @Override
                public void onError(Call call, Exception e, int id) {
                }
            });
        }
    }

    /**
     * 处理签名信息
     * @param userPushSignature
     */
    public static void processUserSignatureInfo(String loginBeanUserId,UserPushSignature userPushSignature){
        if(userPushSignature!=null){
            signature = userPushSignature.getSignature();
            nonce = userPushSignature.getNonce();
            // The expire time is stored as text because bindAccount passes it to the SDK as a
            // String.
            expire_time = String.valueOf(userPushSignature.getExpireTime());
            // This runs after all three fields are assigned; if any of them came back empty,
            // validSignatureInfo fails and the bind is skipped.
            bindAccount(loginBeanUserId);
        }
    }

    public static void processConnectInfo(Context context) {
        //获取ServiceManager
        ServiceManager sm = startServiceManager();
        //连接成功
        if (sm != null) {
            // Both connect and disconnect handlers only log the event.
            sm.addEventHandler(context, EventType.SERVICE_CONNECT,
                    new EventHandler() {
                        @Override
                        public void processEvent(Event e) {
                            printEventLog(e);
                        }
                    });
            //断开连接
            sm.addEventHandler(context, EventType.SERVICE_DISCONNECT,
                    new EventHandler() {
                        @Override
                        public void processEvent(Event e) {

                            printEventLog(e);
                        }
                    });
        }
    }

    public static void removeHandlerEvent(Context context){
        // Like every helper here, this starts the service before it uses the manager.
        ServiceManager sm = startServiceManager();
        if(sm != null){
            sm.removeEventHandler(context);
        }
    }

    /**
     * 绑定别名
     * @param account
     */
    public static void bindAccount(final String account) {
        ServiceManager sm = startServiceManager();
        if(sm !=null){
            try {
                //绑定账号
                if(validSignatureInfo()){
                    sm.bindAccount(PrApplication.getAppContext(), account, domain, productKey, productVersion, signature, nonce, expire_time, false, null, new EventHandler() {

                        @Override
                        public void processEvent(Event event) {
                            if(event.isSuccess()){
                                // Resetting the counter on success gives a later failure its full
                                // set of retries.
                                reBindCount = 0;
                            }else{
                                // The check comes before the increment. Starting from 0, failures
                                // retry at counts 0 and 1, which gives one first attempt plus
                                // two retries, three tries in total.
                                if(reBindCount<reBindCountLimited){
                                    bindAccount(account);
                                    reBindCount++;
                                }
                            }
                            printEventLog(event);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解绑别名
     */
    public static void unBindPushAccount(){
        // The alias to unbind comes from the cached User object, while binding took its id from
        // the LoginBean.
        User userInfoBean = ObjectCacheManager.getInstance().getUserInfoBean();
        if(userInfoBean !=null && !TextUtils.isEmpty(userInfoBean.getUserId())){
            cancelBind(userInfoBean.getUserId());
        }
    }

    /**
     * 提供解绑别名功能
     * @param account
     */
    public static void cancelBind(final String account){
        ServiceManager sm = startServiceManager();
        if(sm != null){
            //解绑账号
            sm.cancelBind(PrApplication.getAppContext(), domain, account, new EventHandler() {
                @Override
                public void processEvent(Event event) {
                    // The counter is reset whether or not the unbind succeeded.
                    reBindCount=0;
                    printEventLog(event);

                }
            });
        }
    }

    /**
     * 显示push消息类型
     * @param context
     * @param view
     * @param tips
     */
    public static void showPushTagMsgWindow(final Activity context, final View view,final String tips) {//设置contentView
        // The layout is inflated with no parent, so its root layout params are not applied; the
        // popup uses WRAP_CONTENT for both sizes.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_prpr_push_tip_window, null);
        // true makes the window focusable.
        final PopupWindow mPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background together with focusable and outside-touchable settings lets a touch outside
        // the popup dismiss it.
        mPopWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.prpr_push_tip_bg));
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        //push消息类型
        TextView tvPushTip = (TextView) contentView.findViewById(R.id.tv_push_tip);
        tvPushTip.setText(tips);

        /**
         * 设置监听事件
         */
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tip itself also closes it.
                mPopWindow.dismiss();
            }

        });
        mPopWindow.setContentView(contentView);
        //设置PopupWindow的位置
        int xOffSet = -CommonUtil.dip2px(context, 200);
        mPopWindow.showAsDropDown(view, xOffSet, 0);

    }

    /**
     * 校验签名基础信息
     * @return
     */
    public static boolean validBaseInfo(){
        // All three values must be non-empty; any one empty string blocks both registration and
        // binding.
        if(TextUtils.isEmpty(domain)
                || TextUtils.isEmpty(productKey)
                || TextUtils.isEmpty(productVersion))
            return false;
        return true;
    }

    /**
     * 校验签名基本信息和签名
     * @return
     */
    public static boolean validSignatureInfo(){
        // Requires the base info plus all three values from the signature response.
        if(validBaseInfo()
        && !TextUtils.isEmpty(signature)
                && !TextUtils.isEmpty(nonce)
                && !TextUtils.isEmpty(expire_time))
            return true;
        return false;
    }

    /**
     * Push 打点
     * @param eventId
     * @param idName
     * @param idValue
     */
    public static void trackPushMstEvent(String eventId,String idName,String idValue){
        // The tracker is opened only when start succeeds and is closed after each single event.
        if (DATrackerUtil.getInstance().startTrackForOtherComponent()) {
            Map<String, Object> arguments = new HashMap<String, Object>();
            arguments.put(idName, idValue);
            DATrackerUtil.getInstance().trackEvent(eventId, arguments);
            DATrackerUtil.getInstance().closeTracker();
        }
    }

    /**
     * PUSH 点击打开详情，或者详情页直接打开PUSH消息
     * @param intent
     * @param idName
     * @param idValue
     */
    public static void trackPushMsgOpenEvent(Intent intent, String idName, String idValue){
        // An open is counted only when the intent's extra "push_channel" holds the exact string
        // "push_channel".
        if(intent !=null && "push_channel".equals(intent.getStringExtra("push_channel"))){
            PushServiceUtil.trackPushMstEvent("prprPushClick",idName,idValue);
        }
    }

    public static String getPrPrDomain(){
        return ServiceManager.getInstance().getDomain();
    }

    /*以下是打印推送日志*/
    public static void printEventLog(Event event){
        // Every push event is logged under the same tag, whatever its type.
        LogUtil.d("BindListener", "event success is: "+ event.isSuccess()
                + " event type: " + event.getType().toString() +" event error: "+event.getError());
    }
}
