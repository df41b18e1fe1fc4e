/*
 * Single callback that receives the pay result as an int code.
 */
package com.fenrevex.sdk.wxapi;

/**
 * 支付结果回调（FenrevexSDK.initPay 传入）
 */
public interface IPayResultCallback {
	void onResponse(int resultCode);
}
