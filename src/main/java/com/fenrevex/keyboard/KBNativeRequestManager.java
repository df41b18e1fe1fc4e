/*
 * Sends the keyboard's random-number request. A JSON body with reqHead, which is the public head
 * plus bkId, and an empty reqData goes out as one jsonData form field through KBHttpClient. A
 * failure while building that JSON is reported to the same callBack as a request failure, under
 * RequestID_RandomNo.
 */
package com.fenrevex.keyboard;

import android.app.Activity;

import com.fenrevex.keyboard.network.KBHttpClient;
import com.fenrevex.keyboard.network.KBHttpEventCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 键盘向银行服务器发的请求
 */
public class KBNativeRequestManager {

    /** 取随机数的请求号 */
    public static final int RequestID_RandomNo = 1001;

    /**
     * 取加密用的服务器随机数：公共报文头加行号，POST 到银行域名（支付渠道在 /pay/ 下）的 getRandomNo.do，
     * 结果交给 callBack
     */
    public static void getRandomNo(Activity activity, boolean isPayChannel, KBHttpEventCallBack callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            JSONObject reqHead = KBPublicReqHead.getPublicParameter(activity);
            reqHead.put("bkId", String.valueOf(FenrevexKeyPad.bankID));
            JSONObject json = new JSONObject();
            json.put("reqHead", reqHead);
            // reqData is an empty object because this request carries no business data.
            json.put("reqData", new JSONObject());
            params.add(new BasicNameValuePair("jsonData", json.toString()));
        } catch (JSONException e) {
            // Reports through callBack and then returns, so a half-built body is never posted.
            callBack.onHttpFail(RequestID_RandomNo, KBHttpEventCallBack.HttpRetId.EHttpResFailed, e.getMessage());
            return;
        }
        String url = "https://" + KBCommon.getDomainName(FenrevexKeyPad.bankID)
                + (isPayChannel ? "/pay/" : "/") + "getRandomNo.do";
        // Each call builds its own KBHttpClient around callBack; the task id RequestID_RandomNo
        // lets a shared callback tell this request apart.
        new KBHttpClient(activity, callBack).post(RequestID_RandomNo, url, params);
    }
}
