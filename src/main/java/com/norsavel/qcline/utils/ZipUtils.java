/*
 * Extracts every entry of a zip file under a target directory, creating folders as needed; if
 * reading or writing fails, it logs the error instead of throwing.
 */
package com.norsavel.qcline.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压html压缩包
 */
public class ZipUtils {
    // destDir以"/"结尾
    public static void unZip(String zipFile, String destDir) {
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new FileInputStream(zipFile));
            // One buffer is reused for all entries.
            byte[] buffer = new byte[ConstantUtil.BUFFER];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // The entry name is appended as it is, so destDir "/a/" with entry "b/c.html"
                // gives "/a/b/c.html".
                File file = new File(destDir + entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here because their directory entries may be missing
                // or may come later.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                int count;
                // read returns -1 at the end of the current entry, not at the end of the whole
                // archive.
                while ((count = zis.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.close();
            }
        } catch (IOException e) {
            // An error stops the extraction, and files written before it are kept.
            Log.e("解压失败", zipFile, e);
        } finally {
            // The stream is closed whether extraction succeeds or fails.
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
