/*
 * Unpacks every entry of a zip file into a target folder and returns how many files were written.
 * Directory entries and entries that resolve outside the folder add nothing to the count.
 */
package com.netease.prpr.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * 解压zip文件到目录folder
     *
     * @return 解压出的文件数, 失败返回0
     */
    public static int upZipFile(File zipFile, File folder) {
        int count = 0;
        ZipFile zf = null;
        try {
            zf = new ZipFile(zipFile);
            // The trailing separator keeps a sibling such as "/data/out2" from passing the prefix
            // test for "/data/out".
            String folderPath = folder.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                File out = new File(folder, entry.getName());
                // An entry whose name resolves outside the folder, for example one that starts
                // with "../", is skipped and not counted.
                if (!out.getCanonicalPath().startsWith(folderPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent directories are created here because an archive may list a file without a
                // separate entry for its directory.
                out.getParentFile().mkdirs();
                InputStream in = zf.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                    os.close();
                }
                count++;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException makes the result 0, even if some files were already written, so 0
            // can also mean the archive was only partly extracted.
            count = 0;
        } finally {
            if (zf != null) {
                try {
                    // Closing the archive runs in every case, success or failure.
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }
}
