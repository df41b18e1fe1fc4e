/*
 * Pairs a WebView with its own new SBAWebViewJsBridgeBase, left package-visible for the bridge
 * client.
 */
package com.fenrevex.sdk.jsbridge;

import android.webkit.WebView;

/**
 * 一个WebView的JS桥；base 由 SBAWebViewJsBridgeClient 取用
 */
public class SBAWebViewJsBridge {
	SBAWebViewJsBridgeBase base;
	private WebView mWebView;

	public SBAWebViewJsBridge(WebView webView) {
		this.mWebView = webView;
		this.base = new SBAWebViewJsBridgeBase();
	}
}
