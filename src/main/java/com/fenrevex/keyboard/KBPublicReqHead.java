/*
 * Builds the client-info head sent with requests: package name, OS type and version, device model,
 * and a fixed SDK version string. Each call returns a new object, so one caller adding fields
 * never affects another caller's head.
 */
package com.fenrevex.keyboard;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共报文头：每个请求都带的客户端信息，调用方再追加 bkId、stime 等
 */
public class KBPublicReqHead {

    public static JSONObject getPublicParameter(Context context) throws JSONException {
        JSONObject head = new JSONObject();
        head.put("pkgName", context.getPackageName());
        head.put("osTyp", "Android");
        head.put("osVer", Build.VERSION.RELEASE);
        head.put("devModel", Build.MODEL);
        head.put("sdkVer", "1.0.1");
        return head;
    }
}
