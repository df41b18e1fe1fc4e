/*
 * Sends report photos and videos as one multipart POST and reports the outcome through two hooks
 * that subclasses can override. Each file name is joined to JBPHOTO_PATH and given a form field
 * name and a guessed MIME type. xUtils then passes success or failure to onSuccessRun or
 * onFailureRun.
 */
package com.norsavel.qcline.utils;

import android.app.Activity;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.net.URLConnection;

/**
 * 上传举报图片与视频：JBPHOTO_PATH下的文件以multipart/form-data提交；结果在主线程交给onSuccessRun/onFailureRun
 */
public class UpLoadUtils {

    /**
     * fileNames为JBPHOTO_PATH下的文件名；fileNameList[i]为第i个文件的表单字段名(缺少时用文件名)
     */
    public void uploadJBTPByHttpUtils(String url, String[] fileNames, String[] fileNameList, Activity activity) {
        RequestParams params = new RequestParams();
        // The headers mark the request as coming from the mobile client and name the logged-in
        // user.
        params.addHeader("type", "mobile");
        String userName = LocalParamUtils.readParam("userName", activity);
        // With no stored user name, the header is sent empty rather than left out.
        params.addHeader("currentLoginName", userName == null ? "" : userName);
        for (int i = 0; i < fileNames.length; i++) {
            // Example: fileNames {"a.jpg", "b.mp4"} with fileNameList {"photo"} give the fields
            // "photo" and "b.mp4".
            String field = fileNameList != null && i < fileNameList.length ? fileNameList[i] : fileNames[i];
            // 文件缺失时发送失败，经onFailureRun回报
            params.addBodyParameter(field, new File(ConstantUtil.JBPHOTO_PATH + fileNames[i]),
                    URLConnection.guessContentTypeFromName(fileNames[i]));
        }
        // Only spaces in the URL are escaped; all other characters pass through as given.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url.replace(" ", "%20"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                onSuccessRun(responseInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                onFailureRun(error, msg);
            }
        });
    }

    /**
     * Subclasses override this to handle the response body; by default the body is only logged.
     */
    public void onSuccessRun(ResponseInfo<String> responseInfo) {
        Log.i("qqqqqq上传成功", responseInfo.result);
    }

    /**
     * Subclasses override this to react to a failure; by default msg is logged with the exception.
     */
    public void onFailureRun(HttpException error, String msg) {
        Log.e("qqqqqq上传失败", msg, error);
    }
}
