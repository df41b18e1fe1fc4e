/*
 * Reads and writes String values in one private SharedPreferences file; a key never written reads
 * as null.
 */
package com.norsavel.qcline.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norsavel.qcline.activity.QCLineApplication;

/**
 * 本地参数：页面与原生共用的键值存储
 */
public class LocalParamUtils {
    private static final String PARAM_FILE = "localParam";

    public static String readParam(String key, Context context) {
        return context.getSharedPreferences(PARAM_FILE, Context.MODE_PRIVATE).getString(key, null);
    }

    // value为null时删除该参数
    public static void writeParam(String key, String value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PARAM_FILE, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // commit saves before returning, so the value survives even if the process ends right
        // after.
        editor.commit();
    }

    public static String getHtmlVersion() {
        // Uses the application context, so no Activity is needed.
        return readParam("htmlVersion", QCLineApplication.getInstance());
    }
}
