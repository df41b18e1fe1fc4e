/*
 * Builds a payment request from a server order and sends it through the WeChat SDK, using the API
 * object that the constructor binds and registers once. When the request cannot be sent, it opens
 * WXPayEntryActivity itself, so that activity always ends the flow.
 */
package com.norsavel.qcline.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.norsavel.qcline.utils.ConstantUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付：把页面给的订单（服务器统一下单的结果）交给微信，结果由 WXPayEntryActivity 接收并打开对应页面。
 * 未安装微信、订单无效或发送失败时不经微信，直接打开 WXPayEntryActivity，按未支付处理。
 */
public class PayActivity {
	private static final String TAG = "PayActivity";
	private Activity activity;
	private IWXAPI api;

	public PayActivity(Activity activity) {
		this.activity = activity;
		// The API object is bound to ConstantUtil.APP_ID and registered here, so every pay call
		// reuses it. The same id is set on each request.
		api = WXAPIFactory.createWXAPI(activity, ConstantUtil.APP_ID);
		api.registerApp(ConstantUtil.APP_ID);
	}

	/**
	 * @param json {"partnerid","prepayid","noncestr","timestamp","package","sign"}
	 */
	public void pay(String json) {
		// Stays false unless sendReq actually ran and returned true, so bad JSON, a missing field,
		// no app installed, or a refused send all take the fallback below.
		boolean sent = false;
		try {
			JSONObject order = new JSONObject(json);
			PayReq req = new PayReq();
			req.appId = ConstantUtil.APP_ID;
			// getString throws JSONException when a key is absent, so any one of the six fields
			// missing skips sending.
			req.partnerId = order.getString("partnerid");
			req.prepayId = order.getString("prepayid");
			req.nonceStr = order.getString("noncestr");
			req.timeStamp = order.getString("timestamp");
			req.packageValue = order.getString("package");
			req.sign = order.getString("sign");
			// The && short-circuits: sendReq is never called when the app is not installed.
			sent = api.isWXAppInstalled() && api.sendReq(req);
		} catch (JSONException e) {
			Log.e(TAG, "订单无效: " + json);
		}
		if (!sent) {
			// The plain intent carries no SDK result, so that activity's handleIntent returns
			// false and it treats the payment as unsupported, which counts as unpaid.
			activity.startActivity(new Intent(activity, WXPayEntryActivity.class));
		}
	}
}
