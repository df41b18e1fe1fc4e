/*
 * Reads string values from the app's private preferences file.
 */
package com.norsavel.qcline.utils;

import android.content.Context;

/**
 * 应用自己的 SharedPreferences（文件 share_data）中的键值。
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";

    /**
     * 键不存在时返回 defaultValue。
     */
    public static String getString(Context context, String key, String defaultValue) {
        // If a value of another type is stored under the key, getString throws ClassCastException
        // instead of returning the default.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
