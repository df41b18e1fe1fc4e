/*
 * Connects a bridge to Android's WebView callbacks. The constructor keeps the bridge and its base.
 * Each overridden callback passes this client, its own arguments and a fixed integer to one static
 * native method, and returns that call's result where the callback has one.
 */
package com.fenrevex.sdk.jsbridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.annotation.Nullable;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bangcle.andJni.JniLib1567514378;

public class SBAWebViewJsBridgeClient extends WebViewClient {
	private static final String TAG = "SBAWebViewJsBridgeClient";
    /**
     * Copied from the bridge at construction, so it stays null when the constructor gets a null
     * bridge.
     */
    private SBAWebViewJsBridgeBase base;

    private WebViewClient mWebViewClient;
    private SBAWebViewJsBridge bridge;
    public SBAWebViewJsBridgeClient(SBAWebViewJsBridge bridge) {
        this.bridge = bridge;
        if (bridge != null) {
            this.base = bridge.base;
        }
    }


    /**
     * Replaces any client stored earlier, and passing null clears it.
     */
    public void setWebViewClient(WebViewClient client) {
        mWebViewClient = client;
    }
 
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The boolean comes straight from the native call. Each override passes a different
        // constant, from 349 to 354.
        return JniLib1567514378.cZ(this, view, url, 354);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	 JniLib1567514378.cV(this, view, errorCode, description, failingUrl, 351);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // The Object result is cast, so a value that is not a WebResourceResponse throws
        // ClassCastException, while null passes through as @Nullable allows.
        return (WebResourceResponse) JniLib1567514378.cL(this, webView, request, 353);
    }
    @Override
    public void onPageFinished(WebView view, String url) {
         JniLib1567514378.cV(this, view, url, 349);
      }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	JniLib1567514378.cV(this, view, url, favicon, 350);
    }
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    	JniLib1567514378.cV(this, view, handler, error, 352);
    }
}
