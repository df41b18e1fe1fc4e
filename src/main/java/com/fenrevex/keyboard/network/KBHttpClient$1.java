/*
 * Runs one form-encoded POST on its own thread and reports the outcome to the enclosing
 * KBHttpClient through onHttpFail or onHttpSuccess, tagged with httpTaskId. Each parameter named
 * "jsonData" is first replaced by the pairs returned from encryptJSon. The entity is then built
 * and sent with request-level timeouts through the shared client from getHttpsClient, and the
 * response is sorted by status, content type and body. Image bodies become a Base64 KBHttpBitmap,
 * and text bodies go through decodingResult and must hold rspHead.rspCd. Most callbacks are
 * skipped once outer.isCanceled is set, and the finally block always hands the entity to
 * coloseReponse.
 */
package com.fenrevex.keyboard.network;

import com.fenrevex.keyboard.FenrevexKeyPad;
import com.fenrevex.keyboard.KBNativeRequestManager;
import com.fenrevex.keyboard.utils.KBBASE64EncoderForImage;
import com.fenrevex.keyboard.utils.KBHttpBitmap;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

//http请求的子线程
class KBHttpClient$1 extends Thread {
    /**
     * Form fields as passed in by the caller; they are read here and never modified.
     */
    final List<NameValuePair> parameters;
    final String url;
    /**
     * Sent back with every callback so the caller can match the result to its request; it is also
     * compared with KBNativeRequestManager.RequestID_RandomNo to choose the client-certificate
     * path.
     */
    final int httpTaskId;
    final KBHttpClient outer;

    /**
     * Only captures the enclosing client and the request inputs; no work happens until the thread
     * is started and run executes.
     */
    KBHttpClient$1(KBHttpClient outer, List<NameValuePair> parameters, String url, int httpTaskId) {
        this.outer = outer;
        this.parameters = parameters;
        this.url = url;
        this.httpTaskId = httpTaskId;
    }

    @Override
    public void run() {
        HttpEntity entity = null;
        // Copy of parameters in which each jsonData entry is expanded into the pairs from
        // encryptJSon, e.g. [a=1, jsonData={...}] becomes [a=1, followed by the encrypted pairs].
        List<NameValuePair> jsonEncryptList = new ArrayList<NameValuePair>();
        // If encryption throws, the exception is ignored and the request goes on with whatever
        // pairs were collected before the failure.
        try {
            //传进来的参数，遍历进行加密
            for (int i = 0; i < this.parameters.size(); i++) {
                if ("jsonData".equals(this.parameters.get(i).getName())) {
                    jsonEncryptList.addAll(this.outer.encryptJSon(this.parameters.get(i).getValue()));
                } else {
                    jsonEncryptList.add(this.parameters.get(i));
                }
            }
        } catch (Exception e) {
        }
        // Exceptions from here on are mapped by type, from most specific to most general: the
        // three timeout types give EHttpResTimerOut, any other IOException gives EHttpNotNet, and
        // everything else gives EHttpResFailed. The timeout handlers must stay above IOException
        // because those exceptions are IOException subclasses.
        try {
            // An empty URL is reported as a timeout result without any network call.
            if (url.equals("")) {
                if (!outer.isCanceled)
                    outer.onHttpFail(httpTaskId, KBHttpEventCallBack.HttpRetId.EHttpResTimerOut, "url 为空");
                return;
            }
            boolean isBCWHttps = false;
            // The client-certificate path is taken only when running as the keyboard SDK and this
            // task id equals the native request manager's random-number id.
            if (FenrevexKeyPad.isKeyboardSDK && KBNativeRequestManager.RequestID_RandomNo == this.httpTaskId) {
                isBCWHttps = true;
            }
            // Form-encodes the pairs as UTF-8; for the client-certificate request the Content-Type
            // header becomes text/plain while the body stays form-encoded.
            UrlEncodedFormEntity httpEntity = new UrlEncodedFormEntity(jsonEncryptList, "UTF-8");
            if (isBCWHttps) {
                httpEntity.setContentType("text/plain");
            }
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(httpEntity);
            httpPost.addHeader("user-agent", "@Android#@sccba-sdk#");
            BasicHttpParams httpParams = new BasicHttpParams();
            // Request-level settings: no Expect-continue handshake, a 60 s wait for a pooled
            // connection, and 60 s connect and read timeouts.
            HttpProtocolParams.setUseExpectContinue(httpParams, false);
            ConnManagerParams.setTimeout(httpParams, KBHttpClient.TIMEOUT);
            HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
            HttpConnectionParams.setSoTimeout(httpParams, 60000);
            httpPost.setParams(httpParams);

            // Blocks this thread until the response arrives or a timeout or I/O error raises one
            // of the exceptions handled below.
            HttpResponse httpResponse = this.outer.getHttpsClient(isBCWHttps).execute(httpPost);

            // Any status other than 200, including other 2xx codes, ends the request; 404 maps to
            // EHttpNotFound, and any other code maps to EHttpResFailed with the code in the
            // message.
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                if (!outer.isCanceled && (httpResponse.getStatusLine().getStatusCode() == 404)) {
                    outer.onHttpFail(httpTaskId, KBHttpEventCallBack.HttpRetId.EHttpNotFound, "404");
                }
                //其他状态码
                else if (!outer.isCanceled)
                    outer.onHttpFail(httpTaskId, KBHttpEventCallBack.HttpRetId.EHttpResFailed, "接口访问失败： " + httpResponse.getStatusLine().getStatusCode());
                return;
            }
            entity = httpResponse.getEntity();

            if (null == entity) {
                if (!outer.isCanceled)
                    outer.onHttpFail(httpTaskId, KBHttpEventCallBack.HttpRetId.EHttpResFailed, "返回数据为空");
                return;
            }
            //图片：转二进制流再进行Base64编码
            if (0 <= httpResponse.getFirstHeader("Content-Type").getValue().toLowerCase()
                    .indexOf("image")) {
                // Buffers the whole body in memory before encoding it.
                byte[] buff = outer.InputStreamToByte(entity.getContent());
                KBBASE64EncoderForImage encoder = new KBBASE64EncoderForImage();
                String base64 = encoder.encode(buff);
                if (!outer.isCanceled)
                    outer.onHttpSuccess(
                            httpTaskId,
                            new KBHttpBitmap(base64));
                return;
            }
            //解析返回的值
            String strJSon = EntityUtils.toString(entity, "UTF-8");             //将HttpEntity 转化成字符串
            // Every '<' in the body becomes '+' before decoding, e.g. "ab<c" turns into "ab+c".
            if (strJSon.contains("<")) {
                strJSon = strJSon.replace('<','+');     //将'<'替换为'+'
            }
            if (!"".equals(strJSon) && null != strJSon) {
                strJSon = outer.decodingResult(strJSon, outer.mRequstMac);                // 解析方法
                //校验返回数据中是否含有rspHead.rspCd
                new JSONObject(strJSon).getJSONObject("rspHead").getString("rspCd");
                if (!outer.isCanceled)
                    outer.onHttpSuccess(httpTaskId, strJSon);
            } else {
                // This branch calls onHttpFail without checking isCanceled.
                outer.onHttpFail(httpTaskId, KBHttpEventCallBack.HttpRetId.EHttpResFailed, "解析数据为空");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if (!outer.isCanceled)
                outer.onHttpFail(httpTaskId, KBHttpEventCallBack.HttpRetId.EHttpResFailed, e.getMessage());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            if (!outer.isCanceled)
                outer.onHttpFail(httpTaskId, KBHttpEventCallBack.HttpRetId.EHttpResFailed, e.getMessage());
        } catch (ConnectionPoolTimeoutException e) {
            e.printStackTrace();
            if (!outer.isCanceled)
                outer.onHttpFail(httpTaskId, KBHttpEventCallBack.HttpRetId.EHttpResTimerOut, e.getMessage());
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            if (!outer.isCanceled)
                outer.onHttpFail(httpTaskId, KBHttpEventCallBack.HttpRetId.EHttpResTimerOut, e.getMessage());
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            if (!outer.isCanceled)
                outer.onHttpFail(httpTaskId, KBHttpEventCallBack.HttpRetId.EHttpResTimerOut, e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            if (!outer.isCanceled)
                outer.onHttpFail(httpTaskId, KBHttpEventCallBack.HttpRetId.EHttpNotNet, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            if (!outer.isCanceled)
                outer.onHttpFail(httpTaskId, KBHttpEventCallBack.HttpRetId.EHttpResFailed, e.getMessage());
        } finally {
            // Runs on every exit path, including the early returns, and passes null when no entity
            // was obtained.
            outer.coloseReponse(entity);
        }
    }
}
