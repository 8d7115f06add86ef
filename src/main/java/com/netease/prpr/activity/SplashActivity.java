/*
 * Launch screen that shows a full-screen splash, starts push registration and loads React Native
 * settings, then routes the user onward. It observes its SplashController and acts only when that
 * controller notifies. At that point it picks a destination. A push link in the launching intent
 * goes to the main page with that intent. A logged-in or visitor session also goes to the main
 * page, and anything else goes to the pre-login page. The splash then finishes itself. onDestroy
 * releases the controller and the push handler events.
 */
package com.netease.prpr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.netease.prpr.PrApplication;
import com.netease.prpr.R;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.controls.PRRNManager;
import com.netease.prpr.controls.SplashController;
import com.netease.prpr.utils.CommonUtil;
import com.netease.prpr.utils.PushServiceUtil;

import java.util.Observable;
import java.util.Observer;

public class SplashActivity extends Activity implements Observer {

    private SplashController splashController;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
        setContentView(R.layout.activity_splash);
        imageView = (ImageView) findViewById(R.id.prpr_splash_ad);
        // The controller is given the ad image view; routing waits until it notifies this
        // observer.
        splashController = new SplashController(this, imageView);
        splashAnimation(findViewById(R.id.rl_splash_rootview));
        CommonUtil.verifyStoragePermissions(this);
        // Registered with the application context rather than this activity, so push setup is not
        // tied to the splash's short lifetime.
        PushServiceUtil.initAndRegisterServiceManager(PrApplication.getAppContext(), "push.example", 6002);
        PRRNManager.getInstance().loadRNSetting();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PushServiceUtil.startServiceManager();
    }

    public void splashAnimation(View view){
        // Without setFillAfter, the view drops back to its own alpha once the 2000 ms run ends.
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.2f) ;
        //设置动画持续时长
        animation.setDuration(2000);
        view.startAnimation(animation);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications from any other Observable are ignored.
        if (o instanceof SplashController) {
            jumpToMainPage();
        }
    }

    private void jumpToMainPage() {
        // Guards against a late notification starting a second destination after the splash is
        // already closing.
        if (isFinishing()) return;
        Intent intent = getIntent();
        // The original intent is forwarded so the main page can open the pushed link instead of
        // its default content.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(MainActivity.KEY_PUSH_URI_LINK))) {
            IntentUtils.startMain(this, intent);
        } else {
            if (LoginManager.getInstance().hasLogin()) {
                IntentUtils.startMain(this);
            } else if (ObjectCacheManager.getInstance().getIsVisitorLogin()) {
                IntentUtils.startMain(this);
            } else {
                IntentUtils.startPreLogin(this);
            }
        }
        // The splash always closes, so Back from the destination does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        splashController.releaseData();
        // Cleared after release so the activity holds no reference to the controller past
        // destruction.
        splashController = null;
        PushServiceUtil.removeHandlerEvent(PrApplication.getAppContext());
        super.onDestroy();
    }
}
