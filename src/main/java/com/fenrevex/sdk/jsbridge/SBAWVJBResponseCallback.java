/*
 * Returns one result string to the page that made the bridge call.
 */
package com.fenrevex.sdk.jsbridge;

/**
 * JS桥的应答回调，把结果交回页面
 */
public interface SBAWVJBResponseCallback {
	void callback(String resultData);
}
