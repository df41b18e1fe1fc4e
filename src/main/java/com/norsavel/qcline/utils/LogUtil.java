/*
 * Forwards error-level messages to Android's Log.e under the caller's tag.
 */
package com.norsavel.qcline.utils;

import android.util.Log;

/**
 * 错误级别的日志。
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
