/*
 * Reads playback preferences and network state to decide how a video should start. Before playing
 * over a mobile network it asks the user with a full-screen popup. Answers go back through
 * MobileNetCallBack. The popup lives in the window field, and dismissWindow clears that field so
 * the next prompt builds a fresh one. releaseData closes any open popup and drops the activity, so
 * it belongs at the end of the host's life.
 */
package com.netease.prpr.controls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.netease.bolo.android.interfaces.PreSettingInterface;
import com.netease.prpr.R;
import com.netease.prpr.utils.CommonUtil;
import com.netease.prpr.utils.SharedPreferenceUtils;

/**
 * @Description: 预设置 UI 动作，偏好数据写入
 */

public class PreSettingController {

    private Activity activity;
    private PopupWindow window;

    public PreSettingController(Activity activity){
        this.activity = activity;
    }

    /**
     * True only when the device is on Wi-Fi and the auto-play preference has been stored as on.
     * With no stored value the preference reads as off, so a fresh install does not auto-play.
     */
    public boolean isWiFiNetAutoPlay() {
        return CommonUtil.isWifiNet(activity) && SharedPreferenceUtils.getInstance().getBoolean("sp_presetting_auto_play", false);
    }

    /**
     * Hands the stored full-screen preference (default off) to the player, which enters full
     * screen when it is on.
     */
    public void fullScreenPlay(PreSettingInterface callBack) {
        callBack.fullScreenPlay(SharedPreferenceUtils.getInstance().getBoolean("sp_presetting_full_screen", false));
    }

    /**
     * Calls back with true at once unless the device is on a mobile network and the always-allow
     * preference is off. Only then is the prompt shown, and the answer arrives later from a
     * button. Example: on Wi-Fi, or on mobile data with always-allow stored as true, the callback
     * gets true immediately.
     */
    public void mobileNetCanPlay(MobileNetCallBack callBack) {
        boolean mobileNet = CommonUtil.isMobileNet(activity);
        boolean mobileSetting = SharedPreferenceUtils.getInstance().getBoolean("sp_presetting_mobile_play", false);
        if (mobileNet && !mobileSetting) {
            showMobileNetUseWindow(activity, callBack);
        }else{
            callBack.callBack(true);
        }
    }

    public interface MobileNetCallBack{
        void callBack(boolean canPlay);
    }

    //移动网络播放确认弹窗
    @SuppressLint("InflateParams")
    public void showMobileNetUseWindow(Activity context, final MobileNetCallBack callBack){
        // The click listeners capture the callback of the call that builds the window. A window
        // that is not showing (closed by a button or the back key) is built again, so the next
        // prompt has its own callback.
        if (window == null || !window.isShowing()) {
            View view = LayoutInflater.from(context).inflate(R.layout.preference_setting_mobile_popup, null);
            // Focusable and sized to fill the screen, so touches and the back key go to the popup
            // while it shows.
            window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            window.setBackgroundDrawable(new ColorDrawable(0x09900000));
            window.setOutsideTouchable(false);

            view.findViewById(R.id.prpr_presetting_tv_always).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing the preference before calling back means later mobileNetCanPlay
                    // calls skip the prompt and play straight away.
                    saveSPSetting("sp_presetting_mobile_play", true);
                    if (callBack != null) {
                        callBack.callBack(true);
                    }
                    dismissWindow();
                }
            });
            view.findViewById(R.id.prpr_presetting_tv_onetime).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Allows playback this time only. Nothing is stored, so the prompt returns on
                    // the next check.
                    if (callBack != null) {
                        callBack.callBack(true);
                    }
                    dismissWindow();
                }
            });
            view.findViewById(R.id.prpr_presetting_tv_deny).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.callBack(false);
                    }
                    dismissWindow();
                }
            });

        }
        window.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    //更新偏好设置
    public void saveSPSetting(String key, boolean toggleOpen) {
        // Writes through the shared preference store, so mobileNetCanPlay and the other readers
        // see the new value on their next call.
        SharedPreferenceUtils.getInstance().putBoolean(key, toggleOpen);
    }

    private void dismissWindow(){
        if (window != null) {
            if (window.isShowing()) window.dismiss();
            // Nulling the reference also lets the popup and the callback its listeners captured be
            // collected.
            window = null;
        }
    }

    public void releaseData() {
        dismissWindow();
        if (activity != null) activity = null;
    }
}
