/*
 * Shows three playback preference toggles: auto play, full-screen play and mobile-network play.
 * Each is stored as a boolean in SharedPreferenceUtils under its own key and defaults to false.
 * initView registers this activity as the callback, then applies the stored values. callBack
 * ignores the first notification from each toggle, marking it in hadInit, and writes every later
 * change straight to preferences.
 */
package com.netease.prpr.activity;

import android.os.Bundle;

import com.netease.prpr.R;
import com.netease.prpr.utils.SharedPreferenceUtils;
import com.netease.prpr.view.SettingItemView;

import java.util.HashMap;
import java.util.Map;

/**
 * 偏好设置
 */
public class PreSettingActivity extends BaseFragmentActivity implements SettingItemView.ToggleViewCallBack {

    private static final String AUTO_PLAY = "auto_play";
    private static final String FULL_SCREEN = "full_screen";
    private static final String MOBILE_PLAY = "mobile_play";

    private SettingItemView wifi_auto_play;
    private SettingItemView full_screen_play;
    private SettingItemView mobile_play;
    /**
     * Records whether each toggle has already sent its first callback. initData must fill it
     * before any callBack, because get on a missing key returns null and unboxing that null would
     * throw.
     */
    private Map<String, Boolean> hadInit = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initWindow() {

    }

    @Override
    protected void initData() {
        hadInit.put(AUTO_PLAY, false);
        hadInit.put(FULL_SCREEN, false);
        hadInit.put(MOBILE_PLAY, false);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_preference_setting);
        wifi_auto_play = (SettingItemView) findViewById(R.id.pre_setting_wifi_auto_play);
        full_screen_play = (SettingItemView) findViewById(R.id.pre_setting_wifi_full_screen_play);
        mobile_play = (SettingItemView) findViewById(R.id.pre_setting_wifi_mobile_play);
        // Callbacks are set before the stored state is applied, so any callback fired while
        // applying it reaches callBack and is consumed by the hadInit check.
        wifi_auto_play.setCallBack(this);
        full_screen_play.setCallBack(this);
        mobile_play.setCallBack(this);

        wifi_auto_play.setTip(getString(R.string.pre_setting_auto_play));
        full_screen_play.setTip(getString(R.string.pre_setting_full_screen));
        mobile_play.setTip(getString(R.string.pre_setting_mobile_play));
        // These keys must match the ones callBack saves under. A missing value reads as false.
        boolean auto_play = SharedPreferenceUtils.getInstance().getBoolean("sp_presetting_auto_play",false);//默认非自动播放
        boolean full_Screen = SharedPreferenceUtils.getInstance().getBoolean("sp_presetting_full_screen",false);//默认非全屏播放
        boolean mobile = SharedPreferenceUtils.getInstance().getBoolean("sp_presetting_mobile_play",false);//默认非移动网络播放
        wifi_auto_play.setToggleChecked(auto_play);
        full_screen_play.setToggleChecked(full_Screen);
        mobile_play.setToggleChecked(mobile);
    }

    @Override
    public void callBack(SettingItemView toggleView, boolean toggleOpen) {
        if (toggleView != null) {
            // Example: the first auto-play callback with true only marks AUTO_PLAY as initialised,
            // and a later callback with false then saves false. Ids not listed here are ignored.
            switch (toggleView.getId()) {
                case R.id.pre_setting_wifi_auto_play:
                    if (hadInit.get(AUTO_PLAY)) {
                        saveSPSetting("sp_presetting_auto_play", toggleOpen);
                    } else {
                        hadInit.put(AUTO_PLAY, true);
                    }
                    break;
                case R.id.pre_setting_wifi_full_screen_play:
                    if (hadInit.get(FULL_SCREEN)) {
                        saveSPSetting("sp_presetting_full_screen", toggleOpen);
                    } else {
                        hadInit.put(FULL_SCREEN, true);
                    }
                    break;
                case R.id.pre_setting_wifi_mobile_play:
                    if (hadInit.get(MOBILE_PLAY)) {
                        saveSPSetting("sp_presetting_mobile_play", toggleOpen);
                    } else {
                        hadInit.put(MOBILE_PLAY, true);
                    }
                    break;
            }
        }
    }

    /**
     * Writes one preference per call, as soon as a toggle changes.
     */
    public void saveSPSetting(String key, boolean toggleOpen) {
        SharedPreferenceUtils.getInstance().putBoolean(key, toggleOpen);
    }
}
