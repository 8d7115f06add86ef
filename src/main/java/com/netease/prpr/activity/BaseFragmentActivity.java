/*
 * Gives every fragment-based screen the same lifecycle wiring. On create it builds an update
 * control with this activity as its listener, registers the activity with the activity record
 * manager, and initialises the control, screen metrics, subclass hooks and tracker in a fixed
 * order. Tracking starts on resume and stops on pause. On restart the control reloads data and the
 * push service manager is started. On destroy the activity is unregistered and the control is
 * released. The UpdateListener callbacks are empty here for subclasses to override.
 */
package com.netease.prpr.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.netease.prpr.R;
import com.netease.prpr.common.ActivityRecordManager;
import com.netease.prpr.controls.UpdateListener;
import com.netease.prpr.controls.UpdateWrapControl;
import com.netease.prpr.data.bean.event.UpdateEvent;
import com.netease.prpr.utils.CommonUtil;
import com.netease.prpr.utils.DATrackerUtil;
import com.netease.prpr.utils.PushServiceUtil;
import com.netease.prpr.utils.ScreenUtil;
import com.netease.prpr.utils.ToastUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * The abstract hooks initWindow, initData and initView are called once each from onCreate, in that
 * order.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements UpdateListener {

    private static final String TAG = "BaseFragmentActivity";
    /**
     * Created in onCreate with this activity as its listener, then used again in onRestart and
     * onDestroy.
     */
    protected UpdateWrapControl updateWrapControl;


    /**
     * 实例化的是针对每个Activity
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The control must exist before init() is called and before the activity is registered, so
        // that later lifecycle calls find it set.
        updateWrapControl = new UpdateWrapControl(this);
        ActivityRecordManager.getInstance().addActivity(this);
        // ScreenUtil.init runs before the three hooks, so subclass initialisation can rely on
        // screen parameters already being set.
        updateWrapControl.init();
        //初始化设置界面参数
        ScreenUtil.init(this);
        //初始化Window样式
        initWindow();
        //初始化Data数据
        initData();
        //初始化View界面
        initView();
        //初始化统计类
        DATrackerUtil.getInstance().initTracker(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate has finished, including the subclass initWindow, so
        // this status bar colour is applied after any window styling the subclass does.
        CommonUtil.setWindowStatusBarColor(this,getResources().getColor(R.color.c000000));
    }

    @Override
    protected void onResume() {
        super.onResume();
        DATrackerUtil.getInstance().startTracker();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DATrackerUtil.getInstance().closeTracker();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ActivityRecordManager.getInstance().removeActivity(this);
        updateWrapControl.release();
        // The field is cleared after release so this activity no longer holds the control once it
        // is destroyed.
        updateWrapControl = null;
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // The control is asked to reload data before super.onRestart runs, and the push service
        // manager is started after it.
        updateWrapControl.reloadData();
        super.onRestart();
        PushServiceUtil.startServiceManager();
    }

    /**
     * 初始化Window样式
     */
    protected abstract void initWindow();

    /**
     * 初始化View界面
     */
    protected abstract void initView();

    /**
     * 初始化Data数据
     */
    protected abstract void initData();

    @Override
    public void updateData(UpdateEvent baseEvent) {

    }

    /**
     * 返回到APP之后，执行该函数
     */
    @Override
    public void reloadData() {

    }

    /**
     * 状态栏颜色，使用主题颜色
     *
     * @return
     */
    protected int getSystemBarColor() {
        return getResources().getColor(R.color.colorPrimaryDark);
    }

    private SystemBarTintManager mTintManager;

    /**
     * 弹出吐司信息
     *
     * @param content
     */
    public void showToast(String content) {
        // Null, empty and whitespace-only text are ignored; for example "  " trims to "" and shows
        // no toast.
        if (content != null && !content.trim().equals("")) {
            ToastUtil.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
        }
    }
}
