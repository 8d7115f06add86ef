/*
 * The unread-message polling is started in initData and stopped in onDestroy, so the loop lives
 * exactly as long as this activity. The forwarded push link is read from the launch intent,
 * removed from it, and turned into a target screen through IntentUtils.
 */
package com.netease.prpr.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.netease.prpr.R;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.service.loopmessageservice.MessageGetNumberLoop;

/**
 * App home. The layout holds HomeFragment. A push link forwarded by SplashActivity
 * ("push_uri_link") is opened once on top of it, and the unread-message polling runs while this
 * activity lives.
 */
public class MainActivity extends BaseFragmentActivity {

    public static final String KEY_PUSH_URI_LINK = "push_uri_link";

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initData() {
        // Started on every creation of this activity, recreation included; onDestroy stops it
        // again.
        MessageGetNumberLoop.getInstance().startService(this);
        handlePushLink(getIntent());
    }

    @Override
    protected void initView() {

    }

    private void handlePushLink(Intent intent) {
        if (intent == null) return;
        // A missing or empty extra means a normal start with nothing to open.
        String link = intent.getStringExtra(KEY_PUSH_URI_LINK);
        if (!TextUtils.isEmpty(link)) {
            // Removed so a recreated activity does not open the link again.
            intent.removeExtra(KEY_PUSH_URI_LINK);
            Intent target = IntentUtils.getNotificationIntent(this, link);
            // A link no screen takes comes back as the splash page, which would bring it here again.
            if (target != null && !SplashActivity.class.getName().equals(target.getComponent().getClassName())) {
                startActivity(target);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy, pairing with the start in initData.
        MessageGetNumberLoop.getInstance().stopService(this);
        super.onDestroy();
    }
}
