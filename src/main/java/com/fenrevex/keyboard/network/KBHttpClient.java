/*
 * Manages HTTP requests for the keyboard around one lazily built DefaultHttpClient that all
 * instances share, plus a callback, a cancel flag and mRequstMac for each instance. getHttpsClient
 * sets up pooling, timeouts, no retries and an SSL socket factory whose stores load from the
 * Activity's assets. A constructor must therefore have run first, because it stores the
 * AssetManager. Worker threads call back into InputStreamToByte, encryptJSon, decodingResult,
 * onHttpFail, onHttpSuccess and coloseReponse. The bodies of post, the callbacks and the crypto
 * helpers are each a single call into JniLib1567514363 with a fixed index.
 */
package com.fenrevex.keyboard.network;

import android.app.Activity;
import android.content.res.AssetManager;

import com.bangcle.andJni.JniLib1567514363;
import com.fenrevex.keyboard.FenrevexKeyPad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public class KBHttpClient {
    //请求接口超时时长
    protected static final long TIMEOUT = 60000L;
    private static final String CHARSET = "UTF-8";
    private final int HTTP_READ_BUF_SIZE = 1024 * 20;
    /**
     * Static, so each new instance overwrites it, and only getHttpsClient reads it.
     */
    private static AssetManager mAssetManager;
    private static HttpParams httpParameters;
    /**
     * Cached after the first successful build and reused on later calls whatever isClientAuth they
     * pass; it stays null if building throws, so the next call tries again.
     */
    private static DefaultHttpClient httpClient;
    /**
     * The worker thread checks this flag before most callbacks; it is written through setCanceled.
     */
    protected boolean isCanceled = false;
    private KBHttpEventCallBack mNetCallBack;
    private Activity activity;
    /**
     * The worker thread passes this as the key argument to decodingResult.
     */
    protected String mRequstMac;

    /**
     * 网络发送工具类
     *
     * @param activity
     * @param pNetCallBack 网络回调
     */
    public KBHttpClient(Activity activity, KBHttpEventCallBack pNetCallBack) {
        this.activity = activity;
        this.mNetCallBack = pNetCallBack;
        // Kept statically for getHttpsClient's asset loading; the Activity of the most recently
        // built instance is the one used.
        KBHttpClient.mAssetManager = activity.getAssets();
    }

    /**
     * Only flips the flag; requests already running keep going and just suppress their guarded
     * callbacks.
     */
    public void setCanceled(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    /**
     * Returns the shared client and builds it on first use; it returns null if any key-store, SSL
     * or I/O step throws, since each exception is only printed.
     */
    public synchronized DefaultHttpClient getHttpsClient(boolean isClientAuth) {
        if (httpClient == null) {//同步锁，防止生成多个DefaultHttpClient
            httpParameters = new BasicHttpParams();
            // 设置是否异步处理Expect-continue握手。如果设置为“false”，那么Expect-continue握手需要在异步的方式,一个大的发布请求实体发送到服务器之前。
            // 这有助于提前发现一个潜在的错误，使用一个弱的,rfc2616第8.2.3节的“原则”。协议的默认值 也可以通过设置一个参数http.protocol.wait-for-continue
            HttpProtocolParams.setUseExpectContinue(httpParameters, false);
            // HTTP/1.1 and a UTF-8 content charset are set explicitly only in manufacture mode.
            if (FenrevexKeyPad.isManufacture) {
                // 设置HTTP协议版本（如果不设置，HttpClient的会根据HttpCore版本使用HTTP1.1协议，编译过程的HttpClient的是一直跟随HttpCore编译版本）
                HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
                // 设置字符集。表示会用UTF-8编码格式处理POST数据
                HttpProtocolParams.setContentCharset(httpParameters, CHARSET);
            }
            // 设置从ClientConnectionManager管理的连接池中取出连接的超时时间
            ConnManagerParams.setTimeout(httpParameters, TIMEOUT);
            //最大连接数
            ConnManagerParams.setMaxTotalConnections(httpParameters, 200);
            //每个路由的最大连接数
            ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
            // The pool allows 200 connections in total and 20 for each route; connect and read
            // each time out after 60 s.
            ConnManagerParams.setMaxConnectionsPerRoute(httpParameters, connPerRoute);
            //套接字连接的超时时间
            HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
            //读取数据的超时时间
            HttpConnectionParams.setSoTimeout(httpParameters, 60000);
            try {
                //创建BKS格式的信任库
                KeyStore trustStore = KeyStore.getInstance("BKS");
                // Two switches decide what loads: client auth loads the PFX client key,
                // manufacture mode loads the bundled CA store, and otherwise the trust store
                // starts empty through load(null, null).
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                // The key-store password handed to the socket factory; it is set only on the
                // client-auth path.
                String pass="";
                if (isClientAuth) {
                    if (FenrevexKeyPad.isManufacture) {
                        keyStore.load(mAssetManager.open("new_cert.pfx"), "fenrevex".toCharArray());
                        trustStore.load(mAssetManager.open("cacerts.bks"), "changeit".toCharArray());
                    }else {
                        keyStore.load(mAssetManager.open("new_cert.pfx"), "fenrevex".toCharArray());
                        trustStore.load(null, null);
                    }
                    pass = "fenrevex";
                } else {
                    if (FenrevexKeyPad.isManufacture) {
                        trustStore.load(mAssetManager.open("cacerts.bks"), "changeit".toCharArray());
                    }else {
                        trustStore.load(null, null);
                    }
                }
                //使用该密钥存储构造SSL套接字工厂（原文说：密钥存储区用来验证访问SSL服务器证书）。
                SSLSocketFactory sf = new KBMySSLSocketFactory(trustStore, keyStore, FenrevexKeyPad.domainName,pass,isClientAuth);
                //设置验证器：证书的域名须与所访问的主机一致（SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER）
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                // 注册支持http和https两种方式连接
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                // http on port 80 uses plain sockets and https on 443 uses the custom factory, so
                // the URL scheme decides whether TLS checks happen at all.
                schemeRegistry.register(new Scheme("https", sf, 443));

                //线程安全
                ThreadSafeClientConnManager clientConnManager = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
                // ThreadSafeClientConnManager lets concurrent worker threads share this one
                // client.
                httpClient = new DefaultHttpClient(clientConnManager, httpParameters);
                // 第一个参数为重试次数，第二个参数表示请求已发送后是否仍重试
                DefaultHttpRequestRetryHandler myRetryHandler = new DefaultHttpRequestRetryHandler(0, false);
                // Zero retries, and no resend once a request was sent, so each failure reaches the
                // caller once.
                httpClient.setHttpRequestRetryHandler(myRetryHandler);
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return httpClient;
    }

    //流转换为byte字节数组的方法，逐字节读取
    final byte[] InputStreamToByte(InputStream in) throws IOException {
        // Copies one byte per read until read returns -1; the caller's stream is not closed here.
        ByteArrayOutputStream outStr = new ByteArrayOutputStream();
        int data = -1;
        while ((data = in.read()) != -1) {
            outStr.write(data);
        }
        byte[] buffer = outStr.toByteArray();
        outStr.close();
        return buffer;
    }

    //解密
    final String decodingResult(String jsonData, String randomKey) {
        // The result of the native call is cast to String; the worker passes mRequstMac as
        // randomKey.
        return (String) JniLib1567514363.cL(this, jsonData, randomKey, 63);
    }

    //加密
    final List<NameValuePair> encryptJSon(String jsonData) throws Exception {
        // Declared to throw Exception; the worker thread ignores any such failure.
        return (List) JniLib1567514363.cL(this, jsonData, 64);
    }

    //http请求接收数据的回调
    public void OnHttpReceived(int httpTaskID, int downLoadLen, int totalLen) {
        JniLib1567514363.cV(this, httpTaskID, downLoadLen, totalLen, 58);
    }

    //关闭响应流
    protected void coloseReponse(HttpEntity entity) {
        JniLib1567514363.cV(this, entity, 59);
    }

    //失败的回调
    public void onHttpFail(int httpTaskId, KBHttpEventCallBack.HttpRetId retId, String errMsg) {
        JniLib1567514363.cV(this, httpTaskId, retId, errMsg, 60);
    }

    //成功的回调
    public void onHttpSuccess(int httpTaskId, Object responseObj) {
        JniLib1567514363.cV(this, httpTaskId, responseObj, 61);
    }

    //post请求
    public void post(int httpTaskId, final String url, final List<NameValuePair> parameters) {
        JniLib1567514363.cV(this, httpTaskId, url, parameters, 62);
    }
}
