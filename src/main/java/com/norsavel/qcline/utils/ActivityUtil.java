/*
 * Builds an explicit Intent for a target Activity class and launches it from the given Context,
 * optionally copying a string map into extras. The overloads differ only in whether extras are
 * added and whether the launch asks for a result.
 */
package com.norsavel.qcline.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class ActivityUtil {

    /**
     * 作用：传入对应的字节码启动Activity
     *
     * @param cxt   上下文
     * @param cls   字节码
     * @param param 参数
     */
    public static void startActivity(Context cxt, Class cls, Map<String, String> param) {
        Intent intent = new Intent();
        intent.setClass(cxt, cls);
        // A null or empty map skips the loop, so the Activity starts with no extras; otherwise
        // each key becomes a String extra under the same name.
        if (param != null && param.size() > 0) {
            for (String key : param.keySet()) {
                String value = param.get(key);
                intent.putExtra(key, value);
            }
        }
        cxt.startActivity(intent);
    }

    public static void startActivity(Context cxt, Class cls) {
        Intent intent = new Intent();
        intent.setClass(cxt, cls);
        cxt.startActivity(intent);
    }

    /**
     * 作用：传入对应字节码启动Activity，并返回结果
     *
     * @param cxt
     * @param cls
     * @param param
     * @param requestCode
     */
    public static void startActivity(Activity cxt, Class cls, Map<String, String> param, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(cxt, cls);
        if (param != null && param.size() > 0) {
            for (String key : param.keySet()) {
                String value = param.get(key);
                intent.putExtra(key, value);
            }
        }
        // Needs an Activity rather than a plain Context because the result comes back to that
        // Activity's onActivityResult, tagged with requestCode.
        cxt.startActivityForResult(intent, requestCode);
    }
}
