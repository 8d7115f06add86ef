/*
 * Recursive file helpers that delete a file or a whole directory tree, and add up the bytes of a
 * file or everything under a directory.
 */
package com.netease.prpr.utils;

import java.io.File;

public class FileUtils {

    /**
     * 删除文件, 或递归删除目录及其内容
     */
    public static void deleteFileOrDictionary(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFileOrDictionary(child);
                }
            }
        }
        // Runs after the loop because a directory can only be removed once it is empty.
        file.delete();
    }

    /**
     * 文件或目录(含其内容)的字节数
     */
    public static long getFileSize(File file) {
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for a plain file or a missing path, so this is the leaf case; a
        // missing path counts as 0 bytes.
        if (children == null) {
            return file.length();
        }
        for (File child : children) {
            size += getFileSize(child);
        }
        return size;
    }
}
