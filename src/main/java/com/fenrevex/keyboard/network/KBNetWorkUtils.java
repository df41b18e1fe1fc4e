/*
 * Two static network-state queries that take the Activity, each answered by a single call into
 * JniLib1567514363 with its own fixed index.
 */
package com.fenrevex.keyboard.network;

import android.app.Activity;

import com.bangcle.andJni.JniLib1567514363;

public class KBNetWorkUtils {
    public static boolean isNetWorkUsed(Activity activity) {
        return JniLib1567514363.cZ(activity, 68);
    }
    public static boolean isWifi(Activity activity) {
        return JniLib1567514363.cZ(activity, 69);
    }
}
