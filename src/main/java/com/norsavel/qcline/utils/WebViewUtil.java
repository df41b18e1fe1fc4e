/*
 * Sets up a WebView to run local and remote pages with script and file access, shows a progress
 * bar while a page loads, and shows a failure text on error. The constructor also attaches one
 * JavascriptAPI under the name "android" and stores it in the view's tag. getJavascriptAPI later
 * finds it there from any page that holds the WebView.
 */
package com.norsavel.qcline.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsavel.qcline.R;

import java.util.Map;

/**
 * 加载本地(file://)与网络网页，显示进度与加载失败；在WebView上注册JavascriptAPI
 */
public class WebViewUtil {
    // 页面调用原生方法所用的js对象名，如 android.calljson(url, 'cb')
    public static final String JS_NAME = "android";
    /**
     * These are the views that the client below shows and hides.
     */
    private WebView webView;
    private ProgressBar progressBar;
    private TextView failView;

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewUtil(WebView webView, ProgressBar progressBar, TextView failView, Activity activity) {
        this.webView = webView;
        this.progressBar = progressBar;
        this.failView = failView;
        WebSettings settings = webView.getSettings();
        // Script must be enabled for pages to reach the JavascriptAPI.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new load hides any failure text left from a previous error.
                WebViewUtil.this.progressBar.setVisibility(View.VISIBLE);
                WebViewUtil.this.failView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebViewUtil.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This form of onReceivedError reports failures of the main page; each one hides
                // the bar and shows the failure text.
                WebViewUtil.this.progressBar.setVisibility(View.GONE);
                WebViewUtil.this.failView.setVisibility(View.VISIBLE);
            }
        });
        JavascriptAPI javascriptAPI = new JavascriptAPI(webView, activity);
        webView.addJavascriptInterface(javascriptAPI, JS_NAME);
        // The tag is keyed by R.id.webView so it does not collide with other tags on the view;
        // getJavascriptAPI reads it back with the same key.
        webView.setTag(R.id.webView, javascriptAPI);
    }

    // 页面(含id为webView的WebView)上注册的JavascriptAPI，宿主据此转交权限与返回结果；没有时为null
    public static JavascriptAPI getJavascriptAPI(View page) {
        // findViewById returns the first view with this id in the page's tree.
        View webView = page == null ? null : page.findViewById(R.id.webView);
        // A WebView that was not set up through this class has no such tag, so the result is null.
        return webView == null ? null : (JavascriptAPI) webView.getTag(R.id.webView);
    }

    // headers为附加的请求头，可为null
    public void load(String url, Map<String, String> headers) {
        // When headers is null, the one-argument loadUrl is used.
        if (headers == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
    }
}
