/*
 * Stores the RN switch and the current bundle folder in SharedPreferences and unpacks the bundle
 * zip shipped in the app's assets. loadRNSetting fetches the switch from the server; isUseRN reads
 * it and defaults to true. When the switch is on, initAssetBundleZip copies the asset zip on a
 * single background thread, unzips it into whichever of the two folders run1 and run2 is not
 * currently recorded, and records that folder as the bundle path only when unzipping reports
 * success.
 */
package com.netease.prpr.controls;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.prpr.data.bean.RNSettingBean;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.SharedPreferenceUtils;
import com.netease.prpr.utils.ZipUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;

/**
 * ReactNative bundle管理器
 */

public class PRRNManager {

    private static final String TAG = "PRRNManager";

    /**
     * Public and created lazily on the first getInstance call.
     */
    public static PRRNManager mInstance;
    private PRRNManager(){

    }

    public static PRRNManager getInstance(){
        if (mInstance == null){
            mInstance = new PRRNManager();
        }
        return mInstance;
    }

    /**
     * One worker thread, so repeated initAssetBundleZip calls unzip one after another rather than
     * concurrently.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();

    public void loadRNSetting(){
        CommonHttpManager.getInstance()
                .loadRNSetting(new CommonHttpManager.IJsonObjectParse<RNSettingBean>() {
                    @Override
                    public void parseObject(RNSettingBean rnSettingBean) {
                        // Stores whatever transformUserRN returns; the error callback does
                        // nothing, so the previous or default value stays in effect.
                        SharedPreferenceUtils.getInstance().putBoolean("RN_SETTING",rnSettingBean.transformUserRN());
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    public  String getBundlePath(){
        return SharedPreferenceUtils.getInstance().getString("RN_BUNDLE_PATH", null);
    }

    public void initAssetBundleZip(final Context context){

        if ( isUseRN()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    String zipPath = PluginBundleManager.copyAssetBundleToDir(context);
                    if (zipPath != null && !TextUtils.isEmpty(zipPath)) {
                        String filesBundleDir = PluginBundleManager.getFilesBundleDir(context);
                        // Example: when run1 is the recorded bundle path the new bundle goes to
                        // run2; when run2 or any other path is recorded, or none, it goes to run1.
                        String outPath = getUnZipPath(filesBundleDir);
                        File file = new File(outPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        file.mkdir();
                        int success = ZipUtils.upZipFile(new File(zipPath), new File(outPath));
                        // Any nonzero result counts as success; on zero the previously recorded
                        // path is kept.
                        if (success != 0 ) {
                            setBundlePath(outPath);
                        }
                    }
                }
            };
            executorService.submit(runnable);
        }
    }

    @NonNull
    private String getUnZipPath(String filesBundleDir) {
        File run1 = new File(filesBundleDir, "run1");
        File run2 = new File(filesBundleDir, "run2");
        String bundlePath = getBundlePath();
        // run1 is the default when no path has been recorded yet.
        String outPath = run1.getAbsolutePath();
        if (bundlePath != null){
            // The other folder than the recorded one, so the bundle in use is not unzipped over.
            if (bundlePath.equals(run1.getAbsolutePath())){
                outPath = run2.getAbsolutePath();
            }else{
                outPath = run1.getAbsolutePath();
            }
        }
        return outPath;
    }


    public  void setBundlePath(String path){
        SharedPreferenceUtils.getInstance().putString("RN_BUNDLE_PATH",path);
    }

    public  boolean isUseRN(){
        // Defaults to true when no setting has been stored, so search and bundle unzipping use RN
        // until the server turns it off.
        return SharedPreferenceUtils.getInstance().getBoolean("RN_SETTING", true);
    }
}
