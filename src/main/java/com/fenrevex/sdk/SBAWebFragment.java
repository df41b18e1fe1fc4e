/*
 * Hosts an SBAWebView that loads the url argument. onCreateView builds the view and wraps it in a
 * JS bridge and bridge client. It then registers the native handlers through SBAAndroidJavaScript
 * and finally loads the page. Page navigations go to mDelegate through shouldOverrideUrlLoading;
 * with no delegate, the WebView loads the url itself.
 */
package com.fenrevex.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrevex.sdk.jsbridge.SBAWebViewJsBridge;
import com.fenrevex.sdk.jsbridge.SBAWebViewJsBridgeClient;

/**
 * 显示SDK网页的Fragment：SBAWebView 加JS桥，页面跳转先交给 delegate 判断
 */
public class SBAWebFragment extends Fragment {

	/**
	 * 宿主判断页面跳转：返回true表示宿主已处理，不再加载
	 */
	public interface WebFragmentDelegate {
		boolean shouldInterceptWebViewRequest(WebView webView, String url);
	}

	private static final String ARG_URL = "url";

	private WebFragmentDelegate mDelegate;
	private SBAWebView mWebView;

	/** pkgName: 宿主包名（页面在代码中建立，不需要按名取资源） */
	public static SBAWebFragment newInstance(String url, String pkgName) {
		SBAWebFragment fragment = new SBAWebFragment();
		Bundle args = new Bundle();
		args.putString(ARG_URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * May be set or changed at any time; while it is null, no url is intercepted.
	 */
	public void setDelegate(WebFragmentDelegate delegate) {
		mDelegate = delegate;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new WebView is made whenever the view is created, so the page loads again after the
		// view is recreated.
		mWebView = new SBAWebView(getActivity());
		SBAWebViewJsBridge bridge = new SBAWebViewJsBridge(mWebView);
		SBAWebViewJsBridgeClient client = new SBAWebViewJsBridgeClient(bridge);
		client.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the url itself; true means the delegate
				// has taken it.
				return mDelegate != null && mDelegate.shouldInterceptWebViewRequest(view, url);
			}
		});
		mWebView.setWebViewClient(client);
		new SBAAndroidJavaScript(getActivity(), bridge).registerAllHandler();
		// The load comes last, so the client and handlers are in place before the first page runs.
		mWebView.loadUrl(getArguments().getString(ARG_URL));
		return mWebView;
	}
}
