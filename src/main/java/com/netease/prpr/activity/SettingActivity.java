/*
 * Settings screen that shows and clears the app's cache, opens preference and about pages, and
 * logs the user out. Setup is split across the base class's hooks. initWindow inflates the layout
 * and binds the views. initView then measures the cache directory into the size label, so it
 * depends on initWindow having run first. The activity is the single click listener for every row
 * it binds, and it dispatches on the clicked view's id.
 */
package com.netease.prpr.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.uicommon.view.ActivityTitleBar;
import com.netease.prpr.R;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.utils.FileUtils;
import com.netease.prpr.utils.PushServiceUtil;
import com.netease.prpr.utils.ToastUtil;

/**
 * @brief 设置页面
 */

public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ActivityTitleBar title_bar;


    private TextView tv_size_cache;
    private LinearLayout ll_setting_clear;
    private LinearLayout ll_setting_preference;
    private LinearLayout ll_setting_point;
    private LinearLayout ll_setting_about;
    private TextView btn_login_out;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_setting);
        title_bar = (ActivityTitleBar) findViewById(R.id.title_bar);
        tv_size_cache = (TextView) findViewById(R.id.tv_size_cache);
        ll_setting_clear = (LinearLayout) findViewById(R.id.ll_setting_clear);
        ll_setting_point = (LinearLayout) findViewById(R.id.ll_setting_point);
        ll_setting_about = (LinearLayout) findViewById(R.id.ll_setting_about);
        ll_setting_preference = (LinearLayout) findViewById(R.id.ll_setting_preference);
        btn_login_out = (TextView) findViewById(R.id.btn_login_out);
        ll_setting_clear.setOnClickListener(this);
        ll_setting_point.setOnClickListener(this);
        ll_setting_about.setOnClickListener(this);
        btn_login_out.setOnClickListener(this);
        ll_setting_preference.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // formatFileSize turns the raw byte total into a short localized label, so 1500000 bytes
        // reads as a value in megabytes rather than a bare number.
        tv_size_cache.setText(Formatter.formatFileSize(this, FileUtils.getFileSize(getCacheDir())));
    }

    @Override
    public void onClick(View view) {
        // Each case matches an id registered in initWindow; a registered row with no case simply
        // does nothing when tapped.
        switch (view.getId()){
            case R.id.ll_setting_clear:
                // The app's cache directory (image and web caches); the label then shows what is left.
                FileUtils.deleteFileOrDictionary(getCacheDir());
                // The message is confirmed before the label is re-measured, so the toast appears
                // regardless of how much the deletion actually removed.
                ToastUtil.makeText(this, this.getString(R.string.cleared), Toast.LENGTH_SHORT).show();
                tv_size_cache.setText(Formatter.formatFileSize(this, FileUtils.getFileSize(getCacheDir())));
                break;
            case R.id.ll_setting_preference:
                IntentUtils.startPreferenceSetting(this);
                break;
            case R.id.ll_setting_about:
                // The about page is a fixed address opened through the shared H5 launcher rather
                // than a native screen.
                IntentUtils.startH5(this, "http://about.example/special/about/");
                break;
            case R.id.btn_login_out:
                // The push binding is dropped before outLogin clears the session, so this device
                // stops being tied to the outgoing account.
                PushServiceUtil.unBindPushAccount();
                LoginManager.getInstance().outLogin(this);
                break;
        }
    }
}
