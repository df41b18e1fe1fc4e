/*
 * Lazily creates one xUtils BitmapUtils and hands that same instance to every caller.
 */
package com.norsavel.qcline.utils;

import android.content.Context;

/**
 * 对xUtils Bitmap的工具类
 */
public class BitmapHelp {
    private BitmapHelp() {

    }
    private static com.lidroid.xutils.BitmapUtils bitmapUtils;

    public static com.lidroid.xutils.BitmapUtils getBitmapUtils(Context appContext) {
        // Only the first caller's Context builds the instance; Context arguments on later calls
        // are ignored.
        if (bitmapUtils == null) {
            bitmapUtils = new com.lidroid.xutils.BitmapUtils(appContext);
        }
        return bitmapUtils;
    }
}
