/*
 * Takes a JSON request from the page, flattens its reqHead and reqData objects into String maps,
 * and initialises the SDK with them and a callback. If permissions are already held, it shows the
 * payment screen at once. Every outcome reaches the page through answer. On the UI thread, answer
 * finds the first WebView in the activity's window and calls the function named by
 * JavascriptAPI.callBackName.
 */
package com.norsavel.qcline.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenrevex.sdk.FenrevexSDK;
import com.fenrevex.sdk.utils.PermissionUtils;
import com.fenrevex.sdk.wxapi.IPayResultCallback;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面发起的银行SDK支付（JavascriptAPI.fenrevexSDK）：按页面给的报文头与报文体初始化 FenrevexSDK，
 * 有权限时打开支付页（否则申请权限，请求码352，由宿主在授权后调用 FenrevexSDK.showForResult）。
 * 结果回给页面：JavascriptAPI.callBackName('结果码')，数据无效时 callBackName('error')。
 */
public class FenrevexSDKPay {
	/** 银行号与环境，同 JavascriptAPI.qlLViolationPay */
	private static final int BANK_ID = 866;
	private static final int ENVIR = 2016;
	private Activity activity;

	public FenrevexSDKPay(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param data {"reqHead":{opId,rqId,bkId…},"reqData":{订单…}}，可带 "url"（默认 PYOrderDeal.do）与 "rqId"（默认 P2）
	 */
	public void requestData(String data) {
		HashMap<String, String> withHead;
		HashMap<String, String> withData;
		String url;
		String rqId;
		try {
			JSONObject json = new JSONObject(data);
			withHead = toMap(json.optJSONObject("reqHead"));
			withData = toMap(json.optJSONObject("reqData"));
			url = json.optString("url", "PYOrderDeal.do");
			rqId = json.optString("rqId", "P2");
		} catch (JSONException e) {
			// A request that is not JSON is answered with "error" and never reaches initPay; a
			// missing reqHead or reqData only gives an empty map.
			answer("error");
			return;
		}
		// initPay runs before the permission check so the SDK is ready for a later showForResult
		// after the grant.
		FenrevexSDK.initPay(activity, BANK_ID, ENVIR, url, rqId, withHead, withData, new IPayResultCallback() {
			@Override
			public void onResponse(int resultCode) {
				answer(String.valueOf(resultCode));
			}
		});
		if (PermissionUtils.getPermission(activity, 352, PermissionUtils.SDK_PERMISSIONS)) {
			FenrevexSDK.showForResult(activity);
		}
	}

	private static HashMap<String, String> toMap(JSONObject json) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (json != null) {
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// optString turns any value into text, so the number 5 becomes "5" and a nested
				// object becomes its JSON text.
				map.put(key, json.optString(key));
			}
		}
		return map;
	}

	/** 在页面所在的WebView（活动中的第一个WebView）中回调 */
	private void answer(final String result) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The search is depth-first in child order, and the first WebView found receives
				// the callback.
				WebView webView = findWebView(activity.getWindow().getDecorView());
				if (webView != null && !TextUtils.isEmpty(JavascriptAPI.callBackName)) {
					// result is a number or "error", so it sits in single quotes without escaping;
					// nothing is sent when there is no WebView or no callback name.
					webView.loadUrl("javascript:" + JavascriptAPI.callBackName + "('" + result + "')");
				}
			}
		});
	}

	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView webView = findWebView(group.getChildAt(i));
				if (webView != null) {
					return webView;
				}
			}
		}
		return null;
	}
}
