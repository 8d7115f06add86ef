/*
 * Copies the bundle zip from assets into a fixed folder under the app's files, replacing any
 * earlier copy on each call, and reports the copy's path.
 */
package com.netease.prpr.controls;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Where the ReactNative bundle lives on the device: the zip shipped in assets is copied into the
 * app's files, next to the folders PRRNManager unzips it into.
 */
public class PluginBundleManager {

    /** The bundle zip in assets. */
    static final String ASSET_BUNDLE_ZIP = "rn_bundle.zip";

    public static String getFilesBundleDir(Context context) {
        File dir = new File(context.getFilesDir(), "rn_bundle");
        // Called every time; an existing folder is kept and the result is not checked.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Copies the asset zip into getFilesBundleDir and returns the copy's path, or null when the
     * app ships no bundle or the copy fails.
     */
    public static String copyAssetBundleToDir(Context context) {
        File zip = new File(getFilesBundleDir(context), ASSET_BUNDLE_ZIP);
        // Opening the asset throws when the app ships none, which lands in the catch and gives
        // null.
        try (InputStream in = context.getAssets().open(ASSET_BUNDLE_ZIP);
             FileOutputStream out = new FileOutputStream(zip)) {
            // Copied in 8 KB chunks until read returns -1 at the end of the asset.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            return null;
        }
        return zip.getAbsolutePath();
    }
}
