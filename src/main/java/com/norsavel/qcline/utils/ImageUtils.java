/*
 * Shrinks and re-encodes image files as JPEG, and reads local images into bitmaps.
 */
package com.norsavel.qcline.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片文件的处理。
 */
public class ImageUtils {

    /** 压缩后的长边最多这么多像素。 */
    private static final int MAX_SIDE = 1280;

    /**
     * 把 srcPath 的图片缩到长边不超过 1280 像素，以 JPEG 质量 quality（0-100）写到 targetPath（目录自动建立），
     * 返回 targetPath。读不出图片或写不成时返回 srcPath，即仍用原图。
     */
    public static String compressImage(String srcPath, String targetPath, int quality) {
        if (srcPath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size, so no pixel memory is allocated before the sample
        // size is known.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Doubles sample until the long side fits: 4000x3000 tries 4000, then 2000, then 1000, so
        // sample is 4 and the bitmap decodes at about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // A file that is not an image decodes to null, and the original path is returned.
        if (bitmap == null) {
            return srcPath;
        }
        File target = new File(targetPath);
        target.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                // The stream is closed even when compress throws, and recycle below frees the
                // bitmap on both paths.
                out.close();
            }
        } catch (IOException e) {
            return srcPath;
        } finally {
            bitmap.recycle();
        }
        return targetPath;
    }

    /**
     * 读出本地图片文件；path 为 null 或读不出图片时返回 null。
     */
    public static Bitmap getLoacalBitmap(String path) {
        if (path == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
