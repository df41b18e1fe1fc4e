/*
 * Makes the status bar transparent or gives it a colour, choosing the method by platform level.
 */
package com.norsavel.qcline.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

/**
 * 状态栏设置
 */
public class StatusBarUtils {
    // 透明状态栏
    public static void transparencyBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A window with FLAG_TRANSLUCENT_STATUS ignores setStatusBarColor, so that flag is
            // cleared first.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The window paints the status bar colour only when this flag is set.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Below Lollipop there is no setStatusBarColor, so the translucent flag is the only
            // option.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    // 状态栏颜色，colorId为颜色资源
    public static void setStatusBarColor(Activity activity, int colorId) {
        // On older platforms this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // getColor resolves the resource id to an ARGB value.
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorId));
        }
    }
}
