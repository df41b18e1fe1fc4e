/*
 * Reply callback tied to an SBAAndroidJavaScript; its empty callback body ignores whatever string
 * the bridge returns.
 */
package com.fenrevex.sdk;

import com.fenrevex.sdk.jsbridge.SBAWVJBResponseCallback;

class SBAAndroidJavaScript$2 implements SBAWVJBResponseCallback {
	final SBAAndroidJavaScript this$0;

	SBAAndroidJavaScript$2(SBAAndroidJavaScript owner) {
		this$0 = owner;
	}

	@Override
	public void callback(String resultData) {

	}
}
