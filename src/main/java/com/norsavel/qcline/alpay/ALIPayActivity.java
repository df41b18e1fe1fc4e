/*
 * Starts an Alipay payment for an order string, then opens a web page chosen from the result
 * status. pay runs the blocking PayTask call on a new thread and posts the status back through a
 * main-looper handler. As a result, showResult and startActivity run on the UI thread.
 */
package com.norsavel.qcline.alpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.norsavel.qcline.activity.ShowWebPageActivity;

import java.util.Map;

/**
 * 支付宝支付：把页面给的订单串交给支付宝（PayTask 会阻塞，放在子线程），再在主线程按结果打开页面：
 * 9000 成功页；8000（处理中）、6004（结果未知）结果页；其它（失败、取消、网络错误）失败页；
 * 对应地址为空时打开结果页。
 */
public class ALIPayActivity {
	private Activity activity;
	private String resultUrl;
	private String failUrl;
	private String successUrl;
	/**
	 * Bound to the main looper, so posted work runs on the UI thread whatever thread pay was
	 * called from.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ALIPayActivity(Activity activity, String resultUrl, String failUrl, String successUrl) {
		this.activity = activity;
		this.resultUrl = resultUrl;
		this.failUrl = failUrl;
		this.successUrl = successUrl;
	}

	public void pay(final String orderInfo) {
		new Thread() {
			@Override
			public void run() {
				final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						showResult(result.get("resultStatus"));
					}
				});
			}
		}.start();
	}

	private void showResult(String resultStatus) {
		String url;
		if ("9000".equals(resultStatus)) {
			url = successUrl;
		} else if ("8000".equals(resultStatus) || "6004".equals(resultStatus)) {
			url = resultUrl;
		} else {
			url = failUrl;
		}
		// Example: status "9000" with an empty successUrl falls back to resultUrl; if resultUrl is
		// empty as well, no page opens.
		if (TextUtils.isEmpty(url)) {
			url = resultUrl;
		}
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(activity, ShowWebPageActivity.class);
			intent.putExtra("url", url);
			activity.startActivity(intent);
		}
	}
}
