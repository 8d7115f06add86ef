/*
 * Keeps a process-wide singleton holding the login bean, the current User and a shared map of
 * loading flags. The login bean is read back lazily from its Gson JSON in SharedPreferences and
 * written through on each set, while the User exists only in memory. release drops the singleton
 * so the next getInstance starts empty; visitor-login state bypasses the cache and goes straight
 * to SharedPreferences.
 */
package com.netease.prpr.controls;

import com.google.gson.Gson;
import com.netease.prpr.data.bean.LoginBean;
import com.netease.prpr.data.bean.commonbean.User;
import com.netease.prpr.utils.SharedPreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 简单的对象缓存,防止多次解析.
 */

public class ObjectCacheManager {
    private static final String TAG = "ObjectCacheManager";
    /**
     * Created lazily on the first getInstance call and set back to null by release.
     */
    private static ObjectCacheManager instance = null;
    private LoginBean loginBean;

    private ObjectCacheManager() {

    }

    public static ObjectCacheManager getInstance() {
        if (instance == null) {
            instance = new ObjectCacheManager();
        }
        return instance;
    }
    User userInfoBean;
    Gson gson = new Gson();
    /**
     * 获取登录账户的实体,未缓存时从SharedPreference中读取
     *
     * @return
     */
    public LoginBean getLoginBean() {
        // Once loaded, the bean is kept and the stored JSON is not read again until release; with
        // no stored JSON it returns null and tries again on the next call.
        if (loginBean != null) {
            return loginBean;
        } else {
            String jsonLogin = SharedPreferenceUtils.getInstance().getString("LoginBean", null);
            if (jsonLogin != null) {
                this.loginBean = gson.fromJson(jsonLogin, LoginBean.class);
                return this.loginBean;
            } else {
                return null;
            }
        }
    }

    /**
     * Public and handed out by reference, so every caller shares and mutates the same map until
     * release discards the instance.
     */
    public Map<String,Boolean> isLoadingMap = new HashMap<>();

    public Map<String, Boolean> getIsLoadingMap() {
        return isLoadingMap;
    }

    /**
     * 设置登录账户实体
     *
     * @param loginBean
     */
    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
        String jsonLogin = gson.toJson(loginBean);
        SharedPreferenceUtils.getInstance().putString("LoginBean", jsonLogin);
    }

    public User getUserInfoBean() {
        return userInfoBean;
    }

    public void setUserInfoBean(User userInfoBean) {
        this.userInfoBean = userInfoBean;
    }



    /**
     * 退出登录释放对象
     */
    public void release() {
        // Only later getInstance calls see a fresh instance; code still holding the old one keeps
        // its beans and map.
        instance = null;
    }

    /**
     * 游客登录状态,持久化在SharedPreference中
     *
     */
    public boolean getIsVisitorLogin() {
        return SharedPreferenceUtils.getInstance().getBoolean("KEY_VISITOR_LOGIN", false);
    }

    /**
     * 设置游客登录状态
     *
     */
    public void setVisitorLogin(boolean isVistor) {
        SharedPreferenceUtils.getInstance().putBoolean("KEY_VISITOR_LOGIN",isVistor);
    }

}
