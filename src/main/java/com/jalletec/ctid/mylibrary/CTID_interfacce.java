/*
 * Wraps a remote HTTP API in static methods. Each method checks its arguments, posts a URL-encoded
 * form to one endpoint under the shared base path, and reports back through a ResultCallback with
 * a filled ResultVo. CTID_init must run first: it creates the shared OkHttpClient and stores
 * appKey, appSecret and the process name in Values, and every later request reads these to add its
 * appKey, ticket, timestamp, bundleId and platform fields. Argument errors are reported on the
 * caller's thread before any request is made, while network and parse outcomes arrive later on
 * OkHttp's worker thread. Each response is parsed as JSON with a top-level code and msg, and only
 * code "10000" copies fields from the nested data object into the ResultVo.
 */
package com.jalletec.ctid.mylibrary;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Activity, yet all public methods other than onCreate are static and need no instance.
 * The fields below are class-wide, so one client and one base path serve every call in the
 * process.
 */
public class CTID_interfacce extends Activity {
    /**
     * Public constant for a URL-encoded UTF-8 form body type.
     */
    public static final MediaType FORM_CONTENT_TYPE
            = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    /**
     * Shared client, null until CTID_init runs. Each request method checks it and returns without
     * calling its callback when it is null, so nothing is reported if init was skipped. Each
     * CTID_init call replaces it with a new client.
     */
    static OkHttpClient okHttpClient;
    /**
     * Base URL placed before every endpoint path. It is read when each request is built, so a
     * change made by CTID_setSSL affects only requests started after it.
     */
    static String path = "http://203.0.113.10:8090/sdcace/api.php?s=/";

    /**
     * Switches the base path to an HTTPS endpoint for all later requests of every method; no
     * method here switches it back.
     */
    public static void CTID_setSSL(){
        path = "https://203.0.113.10:8443/sdca/api.php?s=/";
    }


    /**
     * Adds nothing to the default Activity behaviour; the request methods do not depend on this
     * Activity being started.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Finds this process's name by matching the current pid against ActivityManager's list of
     * running app processes. For example, if myPid() is 1234 and one entry has pid 1234, that
     * entry's processName is returned. Its result becomes Values.bundleId, so it is sent with
     * every request.
     */
    public static String getAppProcessName(Context context) {
        //当前应用pid
        int pid = android.os.Process.myPid();
        //任务管理类
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //遍历所有应用
        for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
            // Stops at the first entry whose pid matches the current one.
            if (appProcess.pid == pid)//得到当前应用
                return appProcess.processName;//返回包名
        }
        // Reached when no entry matches, so bundleId is then sent as an empty string.
        return "";
    }
    /**
     * Sets up the shared state and registers with the server. It replaces the client, stores the
     * credentials and process name in Values, then posts to fnInitialize. Only the server's code
     * and msg are copied into the ResultVo; unlike the other methods, it does not store the raw
     * body with setResult.
     */
    public static void CTID_init(String appKey, String appSecret, Context context, final ResultCallback resultCallback) {
        //创建okhttpClient
        okHttpClient = new OkHttpClient();
        // Final so the anonymous Callback can fill it. One ResultVo is created per call and handed
        // to resultCallback at most once.
        final ResultVo resultVo = new ResultVo();
        // The credentials are stored before they are checked, so an empty key or secret still
        // overwrites values set by an earlier init.
        Values.appKey = appKey;
        Values.appSecret = appSecret;
        // bundleId is the process name found above and may be empty.
        Values.bundleId = getAppProcessName(context);

        if (okHttpClient == null) {
            return;
        }
        // A null or empty key or secret gets code "404" through the callback on the caller's
        // thread, and no request is sent.
        if (appKey == null || appSecret == null || appKey.equals("") || appSecret.equals("")) {
            resultVo.setResultCode("404");
            resultVo.setResultMsg("appKey或appSecret不能为空！");
            resultCallback.onResult(resultVo);
            return;
        }
        //创建RequestBody封装参数
        RequestBody requestBody = new FormBody.Builder()
                //根据需求获取网络时间后MD5加密
                .add("appKey", Values.appKey)
                .add("ticket", Utils.backMD5(Values.appSecret + Utils.getNetworkTime()))
                .add("timestamp", "" + Utils.getNetworkTime())
                .add("bundleId", Values.bundleId)
                .add("platform","android")
                .build();

        //创建Request
        Request request = new Request.Builder().url(path+"/Ctid/fnInitialize").post(requestBody).build();
        // newCall only prepares the request. Nothing is sent until enqueue, which runs the call on
        // OkHttp's dispatcher thread and returns at once, so this method finishes before any
        // result exists.
        Call call = okHttpClient.newCall(request);

        //加入队列
        call.enqueue(new Callback() {
            // Runs on an OkHttp worker thread for connection or I/O errors, when there is no HTTP
            // response. The code is left empty and the message holds the exception text, which can
            // itself be null.
            @Override
            public void onFailure(Call call, IOException e) {

                resultVo.setResultMsg(e.getMessage());
                resultVo.setResultCode("");
                resultCallback.onResult(resultVo);
            }

            // OkHttp treats any HTTP status, including error statuses, as a completed call and
            // sends it here, so the body is parsed the same way whatever the status.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it. The body can be read
                // only once, so result is the single copy used below.
                String result = response.body().string();
                // If the body is not JSON, or lacks code or msg, the catch reports code "故障！" with
                // the raw body as the message.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    resultVo.setResultMsg("" + msg);
                    resultVo.setResultCode("" + code);

                } catch (JSONException e) {
                    e.printStackTrace();
                    resultVo.setResultCode("故障！");
                    resultVo.setResultMsg("" + result);
                }
                // Runs after both the parsed path and the failed-parse path, so each response
                // yields one callback.
                resultCallback.onResult(resultVo);

            }
        });
    }

    /**
     * Posts authMode to ctidApply with the version fields sent as empty strings. On code "10000"
     * the nested data object supplies businessSerialNumber and randomNumber, which are placed in
     * the ResultVo.
     */
    public static void CTID_getCtidApply(String authMode, final ResultCallback resultCallback) {

        final ResultVo resultVo = new ResultVo();
        // Returns silently when CTID_init has not run; the callback is not called.
        if (okHttpClient == null) {
            return;
        }
        // A null or empty authMode gets code "50006", and the callback runs at once on the
        // caller's thread.
        if (authMode == null || authMode.equals("")) {
            resultVo.setResultCode("50006");
            resultVo.setResultMsg("authMode不能为空！");
            resultCallback.onResult(resultVo);
            return;
        }
        //创建RequestBody封装参数
        RequestBody requestBody = new FormBody.Builder()
                .add("authCodeControlVersion", "")
                .add("authMode", authMode)
                .add("cardReaderVersion", "")
                .add("liveDetectionControlVersion", "")
                .add("appKey", Values.appKey)
                .add("ticket", Utils.backMD5(Values.appSecret + Utils.getNetworkTime()))
                .add("timestamp", "" + Utils.getNetworkTime())
                .add("bundleId", Values.bundleId)
                .add("platform","android")
                .build();

        //创建Request
        Request request = new Request.Builder().url(path+"/Ctid/ctidApply").post(requestBody).build();
        Call call = okHttpClient.newCall(request);

        //加入队列
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                resultVo.setResultMsg(e.getMessage());
                resultVo.setResultCode("");
                resultCallback.onResult(resultVo);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body once; result is reused below for the message on parse
                // failure and for setResult.
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // Only a code equal to the text "10000" reads the data object. Any other code
                    // copies only code and msg, leaving the data-derived fields of the ResultVo
                    // unset.
                    if (code == "10000" || "10000".equals(code)) {
                        // data is read as a string and parsed again, so it must hold a JSON
                        // object. If it does not, or a key is missing, the catch replaces the code
                        // with "故障！" even though the server sent "10000".
                        String res = jsonObject.getString("data");
                        String msg = jsonObject.getString("msg");
                        JSONObject json = new JSONObject(res);
                        String businessSerialNumber = json.getString("businessSerialNumber");
                        String randomNumber = json.getString("randomNumber");
                        resultVo.setBusinessSerialNumber(businessSerialNumber);
                        resultVo.setResultMsg(msg);
                        resultVo.setRandomNumber(randomNumber);
                        resultVo.setResultCode(code);
                    } else {
                        String msg = jsonObject.getString("msg");
                        resultVo.setResultCode(code);
                        resultVo.setResultMsg(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    resultVo.setResultCode("故障！");
                    resultVo.setResultMsg("" + result);
                }
                // The raw body is stored whichever branch ran, including after a parse failure, so
                // callers can inspect fields this method does not extract.
                resultVo.setResult(result);
                resultCallback.onResult(resultVo);
            }
        });
    }


    /**
     * Sends the identity data for businessSerialNumber to ctidDownload, with the name, card number
     * and two dates from userInfo, after checking the fields that three authMode values require.
     * On code "10000" it pulls ctidInfo out of two levels of nested JSON. On other codes it logs
     * the server's errorDesc and reports only code and msg.
     */
    public static void CTID_getCtidDownload(String businessSerialNumber, String authCode, String authMode,
                                            String idcardAuthData, String photoData, UserInfo userInfo, final ResultCallback resultCallback) {

        final ResultVo resultVo = new ResultVo();
        if (okHttpClient == null) {
            return;
        }
        // authMode must not be null, because equals is called on it directly. photoData and
        // authCode are checked only for the listed modes, so other modes may send them empty.
        // Example: authMode "0x03" with authCode "" gets code "50006" and no request is made.
        if (authMode.equals("0x02") && photoData.equals("")) {
            resultVo.setResultCode("50006");
            resultVo.setResultMsg("authMode为0x02时photoData不能为空！");
            resultCallback.onResult(resultVo);
            return;
        }
        if (authMode.equals("0x10") && authCode.equals("")) {
            resultVo.setResultCode("50006");
            resultVo.setResultMsg("authCode为0x10时authCode不能为空！");
            resultCallback.onResult(resultVo);
            return;
        }
        if (authMode.equals("0x03") && authCode.equals("")) {
            resultVo.setResultCode("50006");
            resultVo.setResultMsg("authCode为0x03时authCode不能为空！");
            resultCallback.onResult(resultVo);
            return;
        }
        //创建RequestBody封装参数

            RequestBody requestBody = null;
        // URLEncoder.encode declares UnsupportedEncodingException, which is why the form builder
        // sits inside a try block.
        try {
            requestBody = new FormBody.Builder()
                    .add("authCode", authCode)
                    .add("businessSerialNumber", businessSerialNumber)
                    .add("customNumber", "")
                    .add("idcardAuthData", idcardAuthData)
                    .add("authMode", authMode)
                    .add("authApplyRetainData", "")
                    .add("photoData", photoData)
                    .add("appKey", Values.appKey)
                    .add("ticket", Utils.backMD5(Values.appSecret + Utils.getNetworkTime()))
                    .add("timestamp", "" + Utils.getNetworkTime())
                    .add("bundleId", Values.bundleId)
                    .add("platform", "android")
                    .add("idcard_name", userInfo.getUserName())
                    .addEncoded("idcard_name", URLEncoder.encode(userInfo.getUserName(),"utf-8"))
                    .add("idcard_no", userInfo.getCardNo())
                    .add("yXQQSRQ", userInfo.getBeginTime())
                    .add("yXQJZRQ", userInfo.getEndTime())
                    .build();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //创建Request
        Request request = new Request.Builder().url(path + "/Ctid/ctidDownload").post(requestBody).build();
        // userInfo must not be null, because its getters were called while building the form
        // above.
        Call call = okHttpClient.newCall(request);

        //加入队列
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                resultVo.setResultMsg(e.getMessage());
                resultVo.setResultCode("");
                resultCallback.onResult(resultVo);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once here and kept for setResult and the failure message.
                String result = response.body().string();
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if (code == "10000" || "10000".equals(code)) {
                        // data is parsed, then the authResultRetainData string inside it is parsed
                        // again, and ctidInfo is taken from that innermost object. A missing key
                        // at any level sends control to the catch, and the caller then sees "故障！"
                        // and the raw body.
                        String res = jsonObject.getString("data");
                        String msg = jsonObject.getString("msg");
                        JSONObject json = new JSONObject(res);
                        String authResultRetainData = json.getString("authResultRetainData");
                        JSONObject json2 = new JSONObject(authResultRetainData);
                        String ctidInfo = json2.getString("ctidInfo");
                        resultVo.setResultMsg(msg);
                        resultVo.setCtidInfo(ctidInfo);
                        resultVo.setResultCode(code);
                    } else {
                        // This branch also expects data to hold an errorDesc field. errorDesc goes
                        // only to the log, not into the ResultVo. If data or errorDesc is missing,
                        // the catch overwrites the server's code with "故障！".
                        String msg = jsonObject.getString("msg");
                        String res = jsonObject.getString("data");
                        JSONObject json = new JSONObject(res);
                        String errorDesc = json.getString("errorDesc");
                        Log.e("debug", errorDesc);
                        resultVo.setResultCode(code);
                        resultVo.setResultMsg(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultVo.setResultCode("故障！");
                    resultVo.setResultMsg("" + result);
                }
                // Set after both branches and the catch, so the raw body is always available to
                // the callback.
                resultVo.setResult(result);
                resultCallback.onResult(resultVo);
            }
        });
    }

    /**
     * Posts authMode, businessSerialNumber, phone and vcode to getSmsCode; only authMode is
     * checked. On code "10000" the ResultVo carries the businessSerialNumber found in data, which
     * is read from the reply, not copied from the argument.
     */
    public static void CTID_getSmsCode(String authMode, String businessSerialNumber, String phone, String vcode, final ResultCallback resultCallback) {

        final ResultVo resultVo = new ResultVo();
        // Without CTID_init this returns with no callback.
        if (okHttpClient == null) {
            return;
        }
        if (authMode == null || authMode.equals("")) {
            resultVo.setResultCode("50006");
            resultVo.setResultMsg("authMode不能为空！");
            resultCallback.onResult(resultVo);
            return;
        }
        //创建RequestBody封装参数
        RequestBody requestBody = new FormBody.Builder()
                .add("authCodeControlVersion", "")
                .add("cardReaderVersion", "")
                .add("liveDetectionControlVersion", "")
                .add("authMode", authMode)
                .add("businessSerialNumber", businessSerialNumber)
                .add("phone", phone)
                .add("vcode", vcode)
                .add("appKey", Values.appKey)
                .add("ticket", Utils.backMD5(Values.appSecret + Utils.getNetworkTime()))
                .add("timestamp", "" + Utils.getNetworkTime())
                .add("bundleId", Values.bundleId)
                .add("platform","android")
                .build();

        //创建Request
        Request request = new Request.Builder().url(path + "/Ctid/getSmsCode").post(requestBody).build();
        Call call = okHttpClient.newCall(request);

        //加入队列
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Network failure: the code stays empty and the message holds the exception text.
                resultVo.setResultMsg(e.getMessage());
                resultVo.setResultCode("");
                resultCallback.onResult(resultVo);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // Only "10000" reads data; other codes leave businessSerialNumber unset in the
                    // ResultVo.
                    if (code == "10000" || "10000".equals(code)) {
                        String res = jsonObject.getString("data");
                        String msg = jsonObject.getString("msg");
                        JSONObject json = new JSONObject(res);
                        String businessSerialNumber = json.getString("businessSerialNumber");
                        resultVo.setBusinessSerialNumber(businessSerialNumber);
                        resultVo.setResultMsg(msg);
                        resultVo.setResultCode(code);
                    } else {
                        String msg = jsonObject.getString("msg");
                        resultVo.setResultCode(code);
                        resultVo.setResultMsg(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    resultVo.setResultCode("故障！");
                    resultVo.setResultMsg("" + result);
                }
                resultVo.setResult(result);
                resultCallback.onResult(resultVo);
            }
        });
    }

    /**
     * Sends the same fields as CTID_getSmsCode to verifySmsCode and parses the reply the same way;
     * only the endpoint differs.
     */
    public static void CTID_verifySmsCode(String authMode, String businessSerialNumber, String phone, String vcode, final ResultCallback resultCallback) {

        final ResultVo resultVo = new ResultVo();
        if (okHttpClient == null) {
            return;
        }
        // Same authMode check and "50006" code as CTID_getSmsCode, reported on the caller's
        // thread.
        if (authMode == null || authMode.equals("")) {
            resultVo.setResultCode("50006");
            resultVo.setResultMsg("authMode不能为空！");
            resultCallback.onResult(resultVo);
            return;
        }
        //创建RequestBody封装参数
        RequestBody requestBody = new FormBody.Builder()
                .add("authCodeControlVersion", "")
                .add("cardReaderVersion", "")
                .add("liveDetectionControlVersion", "")
                .add("authMode", authMode)
                .add("businessSerialNumber", businessSerialNumber)
                .add("phone", phone)
                .add("vcode", vcode)
                .add("appKey", Values.appKey)
                .add("ticket", Utils.backMD5(Values.appSecret + Utils.getNetworkTime()))
                .add("timestamp", "" + Utils.getNetworkTime())
                .add("bundleId", Values.bundleId)
                .add("platform","android")
                .build();

        //创建Request
        Request request = new Request.Builder().url(path + "/Ctid/verifySmsCode").post(requestBody).build();
        Call call = okHttpClient.newCall(request);

        //加入队列
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                resultVo.setResultMsg(e.getMessage());
                resultVo.setResultCode("");
                resultCallback.onResult(resultVo);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if (code == "10000" || "10000".equals(code)) {
                        String res = jsonObject.getString("data");
                        String msg = jsonObject.getString("msg");
                        JSONObject json = new JSONObject(res);
                        // businessSerialNumber comes from the server's data object, not from the
                        // argument passed in.
                        String businessSerialNumber = json.getString("businessSerialNumber");
                        resultVo.setBusinessSerialNumber(businessSerialNumber);
                        resultVo.setResultMsg(msg);
                        resultVo.setResultCode(code);
                    } else {
                        String msg = jsonObject.getString("msg");
                        resultVo.setResultCode(code);
                        resultVo.setResultMsg(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    resultVo.setResultCode("故障！");
                    resultVo.setResultMsg("" + result);
                }
                resultVo.setResult(result);
                resultCallback.onResult(resultVo);
            }
        });
    }

    /**
     * Posts applyData to qrcodeCreateApply without checking its arguments. On code "10000" the
     * data object's bizSerialNum is stored as the ResultVo's businessSerialNumber, together with
     * randomNumber.
     */
    public static void CTID_QRcodeApply(String applyData, final ResultCallback resultCallback) {

        final ResultVo resultVo = new ResultVo();
        if (okHttpClient == null) {
            return;
        }
        //创建RequestBody封装参数
        RequestBody requestBody = new FormBody.Builder()
                .add("applyData", applyData)
                .add("appKey", Values.appKey)
                .add("ticket", Utils.backMD5(Values.appSecret + Utils.getNetworkTime()))
                .add("timestamp", "" + Utils.getNetworkTime())
                .add("bundleId", Values.bundleId)
                .add("platform","android")
                .build();

        //创建Request
        Request request = new Request.Builder().url(path + "/Ctid/qrcodeCreateApply").post(requestBody).build();
        Call call = okHttpClient.newCall(request);

        //加入队列
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                resultVo.setResultMsg(e.getMessage());
                resultVo.setResultCode("");
                resultCallback.onResult(resultVo);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    resultVo.setResultMsg(jsonObject.toString());
                    String code = jsonObject.getString("code");
                    if (code == "10000" || "10000".equals(code)) {
                        String res = jsonObject.getString("data");
                        String msg = jsonObject.getString("msg");
                        JSONObject json = new JSONObject(res);
                        String randomNumber = json.getString("randomNumber");
                        // The key is bizSerialNum here, not businessSerialNumber as in
                        // CTID_getCtidApply, but it fills the same ResultVo field.
                        String bizSerialNum = json.getString("bizSerialNum");
                        resultVo.setResultMsg(msg);
                        resultVo.setRandomNumber(randomNumber);
                        resultVo.setBusinessSerialNumber(bizSerialNum);
                        resultVo.setResultCode(code);
                    } else {
                        String msg = jsonObject.getString("msg");
                        resultVo.setResultCode(code);
                        resultVo.setResultMsg(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    resultVo.setResultCode("故障！");
                    resultVo.setResultMsg("" + result);
                }
                resultVo.setResult(result);
                resultCallback.onResult(resultVo);
            }
        });
    }

    /**
     * Posts checkData and bizSerialNum to qrcodeCreatDownload with isPic fixed at "0". On code
     * "10000" the data object's imgStream string is stored in the ResultVo exactly as received,
     * without decoding.
     */
    public static void CTID_QRcodeDownload(String checkData, String bizSerialNum, final ResultCallback resultCallback) {

        final ResultVo resultVo = new ResultVo();
        if (okHttpClient == null) {
            return;
        }
        //创建RequestBody封装参数
        RequestBody requestBody = new FormBody.Builder()
                .add("checkData", checkData)
                .add("bizSerialNum", bizSerialNum)
                .add("isPic", "0")
                .add("appKey", Values.appKey)
                .add("ticket", Utils.backMD5(Values.appSecret + Utils.getNetworkTime()))
                .add("timestamp", "" + Utils.getNetworkTime())
                .add("bundleId", Values.bundleId)
                .add("platform","android")
                .build();


        //创建Request
        Request request = new Request.Builder().url(path + "/Ctid/qrcodeCreatDownload").post(requestBody).build();
        Call call = okHttpClient.newCall(request);

        //加入队列
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                resultVo.setResultMsg(e.getMessage());
                resultVo.setResultCode("");
                resultCallback.onResult(resultVo);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    resultVo.setResultMsg(jsonObject.toString());
                    String code = jsonObject.getString("code");
                    if (code == "10000" || "10000".equals(code)) {
                        String res = jsonObject.getString("data");
                        String msg = jsonObject.getString("msg");
                        JSONObject json = new JSONObject(res);
                        // A missing imgStream sends control to the catch, so the caller gets "故障！"
                        // instead of an empty image.
                        String imgStream = json.getString("imgStream");
                        resultVo.setResultMsg(msg);
                        resultVo.setImgStream(imgStream);
                        resultVo.setResultCode(code);
                    } else {
                        String msg = jsonObject.getString("msg");
                        resultVo.setResultCode(code);
                        resultVo.setResultMsg(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    resultVo.setResultCode("故障！");
                    resultVo.setResultMsg("" + result);
                }
                resultVo.setResult(result);
                resultCallback.onResult(resultVo);
            }
        });
    }

    /**
     * Unlike CTID_getCtidApply, it sends fixed version strings instead of empty ones and does not
     * check authMode. The reply is parsed like CTID_QRcodeApply's, with bizSerialNum mapped to
     * businessSerialNumber.
     */
    public static void CTID_QRcodeVerifyApply(String applyData, String authMode, final ResultCallback resultCallback) {

        final ResultVo resultVo = new ResultVo();
        if (okHttpClient == null) {
            return;
        }
        //创建RequestBody封装参数
        RequestBody requestBody = new FormBody.Builder()
                .add("authCodeControlVersion", "0400.0001.0202.0001")
                .add("applyData",applyData)
                .add("authMode", authMode)
                .add("cardReaderVersion", "0.0.0.0.1")
                .add("liveDetectionControlVersion", "0.0.0.0.1")
                .add("appKey", Values.appKey)
                .add("ticket", Utils.backMD5(Values.appSecret + Utils.getNetworkTime()))
                .add("timestamp", "" + Utils.getNetworkTime())
                .add("bundleId", Values.bundleId)
                .add("platform","android")
                .build();

        //创建Request
        Request request = new Request.Builder().url(path + "/Ctid/qrcodeVerifyApply").post(requestBody).build();
        Call call = okHttpClient.newCall(request);

        //加入队列
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                resultVo.setResultMsg(e.getMessage());
                resultVo.setResultCode("");
                resultCallback.onResult(resultVo);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    resultVo.setResultMsg(jsonObject.toString());
                    String code = jsonObject.getString("code");
                    if (code == "10000" || "10000".equals(code)) {
                        String res = jsonObject.getString("data");
                        String msg = jsonObject.getString("msg");
                        JSONObject json = new JSONObject(res);
                        String randomNumber = json.getString("randomNumber");
                        String bizSerialNum = json.getString("bizSerialNum");
                        resultVo.setResultMsg(msg);
                        resultVo.setRandomNumber(randomNumber);
                        resultVo.setBusinessSerialNumber(bizSerialNum);
                        resultVo.setResultCode(code);
                    } else {
                        String msg = jsonObject.getString("msg");
                        resultVo.setResultCode(code);
                        resultVo.setResultMsg(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    resultVo.setResultCode("故障！");
                    resultVo.setResultMsg("" + result);
                }
                resultVo.setResult(result);
                resultCallback.onResult(resultVo);
            }
        });
    }

    /**
     * Posts the verification data for bizSerialNum to qrcodeDownload after per-mode checks, and on
     * code "10000" passes on the data object's success field. The checks use the mode strings "1",
     * "2" and "3", not the hex-style strings used by CTID_getCtidVerify.
     */
    public static void CTID_QRcodeVerifyResultDownload(String authCode, String bizSerialNum, String idcardAuthData, String authMode,
                                                       String photoData, final ResultCallback resultCallback) {

        final ResultVo resultVo = new ResultVo();
        if (okHttpClient == null) {
            return;
        }
        // authMode must not be null here. Mode "3" needs both photoData and authCode, and
        // photoData is checked first, so with both empty the caller hears only about photoData.
        // Example: authMode "3", photoData "", authCode "" gives code "50006" with the photoData
        // message.
        if (authMode.equals("2") && photoData.equals("")) {
            resultVo.setResultCode("50006");
            resultVo.setResultMsg("authMode为2时photoData不能为空！");
            resultCallback.onResult(resultVo);
            return;
        }
        if (authMode.equals("3") && photoData.equals("")) {
            resultVo.setResultCode("50006");
            resultVo.setResultMsg("authMode为3时photoData不能为空！");
            resultCallback.onResult(resultVo);
            return;
        }
        // Mode "1" needs authCode but not photoData; mode "2" needs only photoData.
        if (authMode.equals("1") && authCode.equals("")) {
            resultVo.setResultCode("50006");
            resultVo.setResultMsg("authMode为1时authCode不能为空！");
            resultCallback.onResult(resultVo);
            return;
        }
        if (authMode.equals("3") && authCode.equals("")) {
            resultVo.setResultCode("50006");
            resultVo.setResultMsg("authMode为3时authCode不能为空！");
            resultCallback.onResult(resultVo);
            return;
        }
        //创建RequestBody封装参数
        RequestBody requestBody = new FormBody.Builder()
                .add("authApplyRetainData", "")
                .add("authCode", authCode)
                .add("authMode", authMode)
                .add("bizSerialNum", bizSerialNum)
                .add("idcardAuthData", idcardAuthData)
                .add("photoData", photoData)
                .add("appKey", Values.appKey)
                .add("ticket", Utils.backMD5(Values.appSecret + Utils.getNetworkTime()))
                .add("timestamp", "" + Utils.getNetworkTime())
                .add("bundleId", Values.bundleId)
                .add("platform","android")
                .build();


        //创建Request
        Request request = new Request.Builder().url(path + "/Ctid/qrcodeDownload").post(requestBody).build();
        Call call = okHttpClient.newCall(request);

        //加入队列
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                resultVo.setResultMsg(e.getMessage());
                resultVo.setResultCode("");
                resultCallback.onResult(resultVo);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    resultVo.setResultMsg(jsonObject.toString());
                    String code = jsonObject.getString("code");
                    if (code == "10000" || "10000".equals(code)) {
                        String res = jsonObject.getString("data");
                        String msg = jsonObject.getString("msg");
                        JSONObject json = new JSONObject(res);
                        // success is passed on as the string that getString returns, not as a
                        // boolean.
                        String success = json.getString("success");
                        resultVo.setResultMsg(msg);
                        resultVo.setSuccess(success);
                        resultVo.setResultCode(code);
                    } else {
                        String msg = jsonObject.getString("msg");
                        resultVo.setResultCode(code);
                        resultVo.setResultMsg(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    resultVo.setResultCode("故障！");
                    resultVo.setResultMsg("" + result);
                }
                resultVo.setResult(result);
                resultCallback.onResult(resultVo);
            }
        });
    }

    /**
     * Posts authMode with fixed version strings to ctidVerifyApply without checking authMode. The
     * reply is parsed like CTID_getCtidApply's, giving businessSerialNumber and randomNumber on
     * code "10000".
     */
    public static void CTID_getCtidVerifyApply(String authMode, final ResultCallback resultCallback) {

        final ResultVo resultVo = new ResultVo();
        if (okHttpClient == null) {
            return;
        }

        //创建RequestBody封装参数
        RequestBody requestBody = new FormBody.Builder()
                .add("authCodeControlVersion", "0400.0001.0202.0001")
                .add("authMode", authMode)
                .add("cardReaderVersion", "0.0.0.0.1")
                .add("liveDetectionControlVersion", "0.0.0.0.1")
                .add("appKey", Values.appKey)
                .add("ticket", Utils.backMD5(Values.appSecret + Utils.getNetworkTime()))
                .add("timestamp", "" + Utils.getNetworkTime())
                .add("bundleId", Values.bundleId)
                .add("platform","android")
                .build();
        //创建Request

        Request request = new Request.Builder().url(path + "/Ctid/ctidVerifyApply").post(requestBody).build();
        Call call = okHttpClient.newCall(request);

        //加入队列
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                resultVo.setResultMsg(e.getMessage());
                resultVo.setResultCode("");
                resultCallback.onResult(resultVo);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");

                    if (code == "10000" || "10000".equals(code)) {
                        String res = jsonObject.getString("data");
                        String msg = jsonObject.getString("msg");
                        JSONObject json = new JSONObject(res);
                        String businessSerialNumber = json.getString("businessSerialNumber");
                        String randomNumber = json.getString("randomNumber");
                        resultVo.setBusinessSerialNumber(businessSerialNumber);
                        resultVo.setResultMsg(msg);
                        resultVo.setRandomNumber(randomNumber);
                        resultVo.setResultCode(code);
                    } else {
                        String msg = jsonObject.getString("msg");
                        resultVo.setResultCode(code);
                        resultVo.setResultMsg(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultVo.setResultCode("故障！");
                    resultVo.setResultMsg("" + result);
                }
                resultVo.setResult(result);
                resultCallback.onResult(resultVo);
            }
        });
    }


    /**
     * Posts the verification data for businessSerialNumber to ctidVerify, together with the
     * userInfo fields, and on code "10000" passes on data's success field. userInfo must not be
     * null, because its getters are called while building the form.
     */
    public static void CTID_getCtidVerify(String businessSerialNumber, String authCode, String authMode,
                                          String idcardAuthData, String photoData, UserInfo userInfo, final ResultCallback resultCallback) {

        final ResultVo resultVo = new ResultVo();
        if (okHttpClient == null) {
            return;
        }
        // Seven authMode values require a non-empty photoData and are checked one after another;
        // authMode must not be null. Example: authMode "0x42" with photoData "" fails the last
        // check and returns code "50006" without a request, while authMode "0x02" matches none of
        // the seven and is sent even with an empty photoData. authCode is never checked here.
        if (authMode.equals("0x0f") && photoData.equals("")) {
            resultVo.setResultCode("50006");
            resultVo.setResultMsg("authMode为0x0f时photoData不能为空！");
            resultCallback.onResult(resultVo);
            return;
        }
        if (authMode.equals("0x4f") && photoData.equals("")) {
            resultVo.setResultCode("50006");
            resultVo.setResultMsg("authMode为0x4f时photoData不能为空！");
            resultCallback.onResult(resultVo);
            return;
        }
        if (authMode.equals("0x1f") && photoData.equals("")) {
            resultVo.setResultCode("50006");
            resultVo.setResultMsg("authMode为0x1f时photoData不能为空！");
            resultCallback.onResult(resultVo);
            return;
        }
        if (authMode.equals("0x06") && photoData.equals("")) {
            resultVo.setResultCode("50006");
            resultVo.setResultMsg("authMode为0x06时photoData不能为空！");
            resultCallback.onResult(resultVo);
            return;
        }
        if (authMode.equals("0x16") && photoData.equals("")) {
            resultVo.setResultCode("50006");
            resultVo.setResultMsg("authMode为0x16时photoData不能为空！");
            resultCallback.onResult(resultVo);
            return;
        }
        if (authMode.equals("0x12") && photoData.equals("")) {
            resultVo.setResultCode("50006");
            resultVo.setResultMsg("authMode为0x12时photoData不能为空！");
            resultCallback.onResult(resultVo);
            return;
        }
        if (authMode.equals("0x42") && photoData.equals("")) {
            resultVo.setResultCode("50006");
            resultVo.setResultMsg("authMode为0x42时photoData不能为空！");
            resultCallback.onResult(resultVo);
            return;
        }
        //创建RequestBody封装参数
        RequestBody requestBody = new FormBody.Builder()
                .add("authCode", authCode)
                .add("authMode", authMode)
                .add("businessSerialNumber", businessSerialNumber)
                .add("idcardAuthData", idcardAuthData)
                .add("photoData", photoData)
                .add("appKey", Values.appKey)
                .add("ticket", Utils.backMD5(Values.appSecret + Utils.getNetworkTime()))
                .add("timestamp", "" + Utils.getNetworkTime())
                .add("bundleId", Values.bundleId)
                .add("platform","android")
                .add("idcard_name", userInfo.getUserName())
                .add("idcard_no", userInfo.getCardNo())
                .add("yXQQSRQ", userInfo.getBeginTime())
                .add("yXQJZRQ", userInfo.getEndTime())
                .build();


        //创建Request
        Request request = new Request.Builder().url(path + "/Ctid/ctidVerify").post(requestBody).build();
        // The form above was built from Values, so the credentials stored by the latest CTID_init
        // are the ones sent.
        Call call = okHttpClient.newCall(request);

        //加入队列
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                resultVo.setResultMsg(e.getMessage());
                resultVo.setResultCode("");
                resultCallback.onResult(resultVo);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // Any code but "10000" reports only code and msg; success stays unset.
                    if (code == "10000" || "10000".equals(code)) {
                        String res = jsonObject.getString("data");
                        String msg = jsonObject.getString("msg");
                        JSONObject json = new JSONObject(res);
                        String success = json.getString("success");
                        resultVo.setResultMsg(msg);
                        resultVo.setSuccess(success);
                        resultVo.setResultCode(code);
                    } else {
                        String msg = jsonObject.getString("msg");
                        resultVo.setResultCode(code);
                        resultVo.setResultMsg(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultVo.setResultCode("故障！");
                    resultVo.setResultMsg("" + result);
                }
                resultVo.setResult(result);
                // Called on OkHttp's worker thread, so a callback that updates views must move
                // that work to the main thread itself.
                resultCallback.onResult(resultVo);
            }
        });
    }
}
