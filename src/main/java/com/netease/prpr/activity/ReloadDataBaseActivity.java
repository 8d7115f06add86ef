/*
 * Base activity that drives an UpdateWrapControl through the lifecycle: init in onCreate,
 * reloadData in onRestart and release in onDestroy. The control is created with this activity as
 * its listener. After creation it sets the status bar colour. reloadData and updateData are empty
 * hooks that subclasses override.
 */
package com.netease.prpr.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.netease.prpr.R;
import com.netease.prpr.controls.UpdateListener;
import com.netease.prpr.controls.UpdateWrapControl;
import com.netease.prpr.data.bean.event.UpdateEvent;
import com.netease.prpr.utils.CommonUtil;

public class ReloadDataBaseActivity extends AppCompatActivity implements UpdateListener {
    /**
     * Built in a field initializer with this activity as the listener, so it already exists when
     * onCreate calls init.
     */
    protected UpdateWrapControl updateWrapControl = new UpdateWrapControl(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateWrapControl.init();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        CommonUtil.setWindowStatusBarColor(this, getResources().getColor(R.color.bg_black));
    }

    @Override
    protected void onRestart() {
        // Asks the control to reload before super.onRestart runs.
        updateWrapControl.reloadData();
        super.onRestart();
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void updateData(UpdateEvent baseEvent) {

    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy.
        updateWrapControl.release();
        super.onDestroy();
    }
}
