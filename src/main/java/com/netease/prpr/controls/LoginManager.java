/*
 * Decides login state from the LoginBean cached in ObjectCacheManager, where only status 1 counts
 * as logged in. Logging out deletes the stored login JSON, drops the object cache, finishes all
 * recorded activities and opens the main page. checkLogin combines the state check with an
 * optional handler run when there is no login; defaultCheckLogin supplies a handler that opens the
 * login page.
 */
package com.netease.prpr.controls;

import android.content.Context;

import com.netease.prpr.common.ActivityRecordManager;
import com.netease.prpr.data.bean.LoginBean;
import com.netease.prpr.utils.SharedPreferenceUtils;

public class LoginManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static LoginManager ourInstance = new LoginManager();

    public static LoginManager getInstance() {
        return ourInstance;
    }

    private LoginManager() {

    }

    /**
     * 是否登录
     *
     * @return
     */
    public boolean hasLogin() {
        LoginBean loginBean = ObjectCacheManager.getInstance().getLoginBean();
        // A missing bean or any status other than 1 counts as logged out.
        if (loginBean != null && loginBean.getStatus() == 1) {
            return true;
        }
        return false;
    }

    /**
     * 登出
     */
    public void outLogin(Context context) {
        // The stored JSON is removed before the cache is released, so the new cache built on next
        // access finds no LoginBean and hasLogin turns false.
        SharedPreferenceUtils.getInstance().removeByKey("LoginBean");
        ObjectCacheManager.getInstance().release();
        // Recorded activities are finished first, then the main page is opened from the given
        // context.
        ActivityRecordManager.getInstance().finishAll();
        IntentUtils.startMain(context);
    }

    /**
     * 使用默认的回调检查登录
     *
     * @param context
     * @return
     */
    public boolean defaultCheckLogin(Context context) {
        OnNotLoginCallBack defaultOnNotLoginCallBack = new DefaultOnNotLoginCallBack(context);
        return checkLogin(defaultOnNotLoginCallBack);
    }

    public boolean checkLogin(OnNotLoginCallBack onNotLoginCallBack) {
        boolean ret = hasLogin();
        // A null callback makes this a plain check with no side effect.
        if (!ret && onNotLoginCallBack != null) {
            onNotLoginCallBack.handNotLogin();
        }
        return ret;
    }

    public interface OnNotLoginCallBack {
        public void handNotLogin();
    }

    /**
     * 默认的动作，进入登录页
     */
    public class DefaultOnNotLoginCallBack implements OnNotLoginCallBack {
        Context context;

        public DefaultOnNotLoginCallBack(Context context) {
            this.context = context;
        }

        @Override
        public void handNotLogin() {
            IntentUtils.startLogin(context);
        }
    }
}
