/*
 * Two choices. Login opens the login screen and stays underneath it. Visitor sets the visitor
 * flag, opens home and finishes. After a login this screen is left from reloadData, which moves on
 * only when LoginManager reports a login, so a cancelled login returns here.
 */
package com.netease.prpr.activity;

import android.view.View;

import com.netease.prpr.R;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.controls.ObjectCacheManager;

/**
 * Shown at launch when there is no login and no visitor flag: log in, or look around as a visitor.
 */
public class PreLoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_pre_login);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_pre_login).setOnClickListener(this);
        findViewById(R.id.btn_pre_visitor).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pre_login:
                // Not finished here, so closing the login screen without signing in comes back to
                // this choice.
                IntentUtils.startLogin(this);
                break;
            case R.id.btn_pre_visitor:
                // Set before home starts, so the launch check no longer sends the user to this
                // screen.
                ObjectCacheManager.getInstance().setVisitorLogin(true);
                IntentUtils.startMain(this);
                finish();
                break;
        }
    }

    /**
     * Runs on return after a LOGIN event (the login screen has finished): a logged-in user goes
     * on to the home screen.
     */
    @Override
    public void reloadData() {
        if (LoginManager.getInstance().hasLogin()) {
            IntentUtils.startMain(this);
            finish();
        }
    }
}
