/*
 * Reports a share action to the server: countShare shows the shared path in a toast, collects the
 * stored user name and the device ID, and posts them with the path to COUNT_SHARE_URL. The request
 * is callback-based, so the method returns before the server answers, and the outcome is only
 * logged.
 */
package com.norsavel.qcline.utils;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 作用：用于统计分享次数的工具类
 */
public class CountShareUtils {
    /**
     * The Activity supplies the Context for the toast, the stored parameter lookup and the
     * telephony service.
     */
    private Activity activity;

    public CountShareUtils(Activity activity) {
        this.activity = activity;
    }

    public void countShare(String path) {
        Toast.makeText(activity,path,Toast.LENGTH_LONG).show();
        String userId=LocalParamUtils.readParam("userName", activity);
        TelephonyManager manage=(TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the phone-state permission; without it Android throws a
        // SecurityException here and nothing is sent.
        String imie=manage.getDeviceId();
        // 提交分享记录到服务器
        RequestParams params = new RequestParams();
        // userId is sent only when a non-empty name is stored, while imie and path are always
        // added.
        if(userId!=null&&!"".equals(userId)){
            params.addBodyParameter("userId", userId);
        }
        params.addBodyParameter("imie", imie);
        params.addBodyParameter("path", path);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                ConstantUtil.COUNT_SHARE_URL, params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        Log.i("countShare","成功记录分享动作");
                    }

                    @Override
                    public void onFailure(HttpException error, String message) {
                        Log.e("error", message, error);

                    }
                });
    }
}
