/*
 * Checks a set of runtime permissions and asks only for the ones not yet granted. A true return
 * means the caller can continue at once. A false return means it must wait for the permission
 * result callback.
 */
package com.fenrevex.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /** SDK需要的权限：设备信息（公共报文头）与存储 */
    public static String[] SDK_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 权限都已授予时返回true；否则向用户申请缺少的权限（结果回到 activity 的
     * onRequestPermissionsResult，请求码为 requestCode）并返回false
     */
    public static boolean getPermission(Activity activity, int requestCode, String[] permissions) {
        // Granted permissions are never asked for again, and an empty permissions array returns
        // true straight away.
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The request runs asynchronously, so false here does not mean the user refused.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        return false;
    }
}
